/*
 * Binds a JSONArray of document objects to list rows showing title, size and an icon chosen by
 * type, and forwards taps and long taps to a listener with the row's current position. The array
 * is public: DocumentFragment replaces mDatas directly and then calls notifyDataSetChanged, and
 * getItemCount always reads the live array. addData inserts an object by shifting later entries
 * one slot right.
 */
package com.galnovex.emm.fragments.document;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.emm.core.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocRecyclerAdapter extends RecyclerView.Adapter<DocRecyclerAdapter.MyViewHolder> {
    private Context mContext;
    public JSONArray mDatas;
    private OnItemClickListener mOnItemClickLitener;
    public DocRecyclerAdapter(Context context, JSONArray datas) {
        mContext = context;
        mDatas = datas;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.document_item,
                viewGroup, false));
        return holder;
    }
    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, int i) {

        // Click handlers are attached only when a listener was set before this row was bound; rows
        // bound earlier keep no handlers.
        if (mOnItemClickLitener != null) {
            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens rather than taken from the bound
                    // index, so it stays correct after insertions shift rows.
                    int pos = myViewHolder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(myViewHolder.itemView, pos);
                }
            });
            myViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = myViewHolder.getLayoutPosition();
                    mOnItemClickLitener.onItemLongClick(myViewHolder.itemView, pos);
                    // Returning false leaves the long press unconsumed by this listener.
                    return false;
                }
            });
        }
        JSONObject obj = null;
        try {
             obj = mDatas.getJSONObject(i);
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // optString returns "" for a missing key, so a missing title or size shows an empty text.
        myViewHolder.name.setText(obj.optString("title"));
        myViewHolder.doc_size.setText(obj.optString("size"));
       
        chooseIcon(obj.optString("type"),myViewHolder.image);
    }

    private void chooseIcon(String titleStr, ImageView icon) {
        // Matching is exact and case-sensitive: "docx" gets the Word icon, but "xlsx", "pptx" or
        // "PDF" fall through to the generic image icon, as does a missing type ("").
        if (titleStr.equals("doc") || titleStr.equals("docx")) {
            icon.setBackgroundResource(R.drawable.doc_word);
        } else if (titleStr.equals("xls")) {
            icon.setBackgroundResource(R.drawable.doc_xis);
        } else if (titleStr.equals("ppt")) {
            icon.setBackgroundResource(R.drawable.doc_ppt);
        } else if (titleStr.equals("pdf")) {
            icon.setBackgroundResource(R.drawable.doc_pdf);
        } else {
            icon.setBackgroundResource(R.drawable.doc_image);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.length();
    }
    class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView name;
        private final TextView doc_size;
        public MyViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.picture);
            name = (TextView) itemView.findViewById(R.id.name);
            doc_size = (TextView) itemView.findViewById(R.id.doc_size);
        }
    }
    public void addData(int position,JSONObject obj) {
        try {
            // Moves entries from the last index down to position one slot right, starting from the
            // end so no entry is overwritten before it is copied. For length 3 and position 1,
            // index 2 goes to 3, index 1 goes to 2, then obj is written at 1. A position equal to
            // the length skips the loop and appends.
            for (int i = mDatas.length() - 1; i >= position; i--) {
                mDatas.put(i + 1, mDatas.opt(i));
            }
            mDatas.put(position, obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        notifyItemInserted(position);
        // All rows are rebound because every row after the insert point now has a new index.
        notifyItemRangeChanged(0,getItemCount());
    }
    public interface  OnItemClickListener{
        void onItemClick(View view,int postion);
        void onItemLongClick(View view,int postion);
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        mOnItemClickLitener = onItemClickListener;
    }
}
