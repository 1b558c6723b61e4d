/*
 * Shows app categories as a vertical list in which each row has a title and its own horizontal
 * RecyclerView of that category's apps. Each bind builds a fresh AppCenterHorizontalAdapter from
 * the row's groupList. The auto-click app name and type set through the two setters are passed
 * only to the row whose typename matches the type.
 */
package com.galnovex.emm.hgclient.appstore.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnovex.emm.hgclient.R;
import com.galnovex.emm.hgclient.appstore.database.AppDataList;

import java.util.List;

public class AppCenterVerticalAdapter extends RecyclerView.Adapter {
    public static boolean isOnclick = false;
    /**
     * App name handed to the matching row's horizontal adapter; it stays null until
     * setAutoOnclickAppName is called.
     */
    private String autoOnclickApp;
    private String autoOnclickAppType;


    Context context;
    List<AppDataList> list;
    public AppCenterVerticalAdapter(Context contextt, List<AppDataList> list){
        this.context=contextt;
        this.list=list;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout's root layout parameters are not applied.
        View view= View.inflate(context, R.layout.appcenter_type_item,null);
        VerticalHolder vh=new VerticalHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        VerticalHolder holder=(VerticalHolder)viewHolder;
        holder.position=i;
        AppDataList appDataList=list.get(i);
        holder.title.setText(appDataList.typename);
        AppCenterHorizontalAdapter adapt=new AppCenterHorizontalAdapter(this.context, appDataList.groupList);

        // Only the row whose typename equals the requested type gets the auto-click values. An
        // empty or null type leaves every row's adapter without them.
        if (!TextUtils.isEmpty(this.autoOnclickAppType) && this.autoOnclickAppType.equals(appDataList.typename)) {
            adapt.setautoOnclickApp(this.autoOnclickApp);
            adapt.setautoOnclickAppType(this.autoOnclickAppType);
        }

        holder.recycler.setAdapter(adapt);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class VerticalHolder extends RecyclerView.ViewHolder{
        TextView title;
        RecyclerView recycler;
        int position;
        public VerticalHolder(View itemView) {
            super(itemView);
            title=(TextView)itemView.findViewById(R.id.type_name);
            recycler=(RecyclerView)itemView.findViewById(R.id.recycler_item);
            recycler.setHasFixedSize(true);
            // The cast requires the adapter's context to be an Activity; any other Context throws
            // ClassCastException when a holder is created.
            LinearLayoutManager manager=new LinearLayoutManager((Activity)context);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recycler.setLayoutManager(manager);
        }
    }

    /**
     * Takes effect only for rows bound after the call, because the values are copied into row
     * adapters only in onBindViewHolder.
     */
    public void setAutoOnclickAppName(String autoOnclickApp) {
        this.autoOnclickApp = autoOnclickApp;
    }

    public void setAutoOnclickAppType(String autoOnclickAppType) {
        this.autoOnclickAppType = autoOnclickAppType;
    }
}
