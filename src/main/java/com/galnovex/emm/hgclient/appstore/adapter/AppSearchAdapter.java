/*
 * Lists search results as rows of app name and icon, and reports taps and long presses to one
 * registered OnItemClickListener. Web apps, as decided by AppHelper.isWebApp on systemtype, show
 * webicon and all others show appicon. Both icons are loaded through the xUtils image binder.
 */
package com.galnovex.emm.hgclient.appstore.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.emm.hgclient.R;
import com.galnovex.emm.hgclient.appstore.database.AppDataInfo;
import com.galnovex.emm.hgclient.appstore.util.AppHelper;

import java.util.List;

import org.xutils.x;

public class AppSearchAdapter extends RecyclerView.Adapter {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }
    ViewGroup parent;
    Context context;
    List<AppDataInfo> list;
    /**
     * Optional. When it is null, binding attaches no click handlers, so rows bound before
     * setOnItemClickListener stay unclickable until they are bound again.
     */
    private OnItemClickListener mOnItemClickLitener;

    public  AppSearchAdapter(Context context, List<AppDataInfo> list){
        this.context=context;
        this.list=list;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching it, so the item's root layout parameters
        // from the layout file are kept.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.app_search_item,parent,false);
        RecyclerView.ViewHolder vh=new SearchHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder myViewHolder, int i) {
        //注意myViewHolder是 adpter 内部自己的viewHolder
        if (mOnItemClickLitener != null)
        {
            myViewHolder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Position is read at click time rather than taken from the bound index, so it
                    // follows items that moved after binding.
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
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }
        SearchHolder holder=(SearchHolder)myViewHolder;
        holder.appname.setText(list.get(i).appname);
        // For example, an entry whose systemtype AppHelper reports as a web app binds its webicon
        // URL, and every other entry binds appicon.
        if(AppHelper.isWebApp(list.get(i).systemtype)){
            x.image().bind(holder.appicon,list.get(i).webicon);
        }else{
            x.image().bind(holder.appicon,list.get(i).appicon);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class SearchHolder extends RecyclerView.ViewHolder{
        TextView appname;
        ImageView appicon;
        public SearchHolder(View itemview){
            super(itemview);
            appname=(TextView)itemview.findViewById(R.id.app_name);
            appicon=(ImageView)itemview.findViewById(R.id.app_icon);
        }
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.mOnItemClickLitener=onItemClickListener;
    }
}
