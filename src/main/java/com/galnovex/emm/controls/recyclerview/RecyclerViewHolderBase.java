/*
 * Common ViewHolder base that only passes the item view to RecyclerView.ViewHolder.
 */
package com.galnovex.emm.controls.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表基类 ViewHolder
 */
public class RecyclerViewHolderBase extends RecyclerView.ViewHolder {

    public RecyclerViewHolderBase(View itemView) {
        super(itemView);
    }
}
