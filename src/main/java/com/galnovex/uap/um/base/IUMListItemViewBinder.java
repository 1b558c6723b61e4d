package com.galnovex.uap.um.base;

import android.view.View;

import com.galnovex.uap.um.binder.IBinderGroup;

/**
 * 列表行的模板：为一行创建视图，行内需要按行数据绑定的binder放入group
 */
public interface IUMListItemViewBinder {
	public View getItemView(IBinderGroup group, int position);
}
