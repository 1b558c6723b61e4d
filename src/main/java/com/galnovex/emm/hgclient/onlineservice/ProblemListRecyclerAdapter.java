package com.galnovex.emm.hgclient.onlineservice;

import android.content.Context;

import org.json.JSONArray;

/**
 * 帮助问题列表：与帮助类别同样的列表项，显示问题的 title
 */
public class ProblemListRecyclerAdapter extends GalleryRecyclerAdapter {

    public ProblemListRecyclerAdapter(Context context, JSONArray datas) {
        super(context, datas);
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int position) {
        super.onBindViewHolder(myViewHolder, position);
        myViewHolder.name.setText(mDatas.optJSONObject(position).optString("title"));
    }
}
