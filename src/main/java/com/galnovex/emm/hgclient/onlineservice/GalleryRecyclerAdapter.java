package com.galnovex.emm.hgclient.onlineservice;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnovex.emm.controls.angleimageView.RoundAngleImageView;
import com.galnovex.emm.hgclient.R;
import com.galnovex.emm.util.image.YYBitmapUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class GalleryRecyclerAdapter extends RecyclerView.Adapter<GalleryRecyclerAdapter.MyViewHolder>
{

    private Context mContext;
    public JSONArray mDatas;
    private OnItemClickListener mOnItemClickLitener;

    public GalleryRecyclerAdapter(Context context, JSONArray datas)
    {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(
                mContext).inflate(R.layout.yyponline_problem_item, viewGroup,
                false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, int position)
    {
        if (mOnItemClickLitener != null)
        {
            myViewHolder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    int pos = myViewHolder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(myViewHolder.itemView, pos);
                }
            });

            myViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View v)
                {
                    int pos = myViewHolder.getLayoutPosition();
                    mOnItemClickLitener.onItemLongClick(myViewHolder.itemView, pos);
                    return false;
                }
            });

        }

        try
        {

            JSONObject item = mDatas.getJSONObject(position);
             String imageUrl = item.optString("image");

            if(!TextUtils.isEmpty(imageUrl)){
                if(imageUrl.startsWith("http")){
                    x.image().bind(myViewHolder.image,item.optString("image"));
                }else{
                    myViewHolder.image.setImageBitmap(YYBitmapUtil.getBitmap(mContext, imageUrl));
                }
            }
            String idValue = item.optString("id");
            if(!TextUtils.isEmpty(idValue)){
                if(idValue.startsWith("http")){
                    x.image().bind(myViewHolder.image,item.optString("image"));
                }else{
                    myViewHolder.image.setImageBitmap(YYBitmapUtil.getBitmap(mContext, "onlinehelp_0"+(position+1)));
                }
            }

            myViewHolder.name.setText(item.optString("name"));
        }
        catch (JSONException e)
        {

        }
    }

    @Override
    public int getItemCount()
    {
        return mDatas.length();
    }

    class MyViewHolder extends RecyclerView.ViewHolder
    {

        public RoundAngleImageView image;

        public TextView name;

        public MyViewHolder(View itemView)
        {
            super(itemView);
            image = (RoundAngleImageView) itemView
                    .findViewById(R.id.id_index_gallery_item_image);
            name = (TextView) itemView
                    .findViewById(R.id.id_index_gallery_item_text);
        }
    }

    /**
     * 添加数据
     * */
    public void addData(int position, JSONObject content) {
        try {
            mDatas.put(position, content);
        } catch (JSONException e) {
        }
        notifyItemInserted(0);
        notifyItemRangeChanged(0, getItemCount());
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickLitener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int pos);

        void onItemLongClick(View view, int pos);
    }

}
