package com.galnovex.uap.um.base;

import android.view.View;

import com.galnovex.uap.um.binder.IBinderGroup;

/**
 * 列表控件：按模板(行视图binder)创建行
 */
public interface IUMListView {
	/** 用第index个模板创建第position行的视图 */
	public View getItemView(int index, IBinderGroup group, int position);

	/** 第position行使用的模板序号 */
	public int getLevel(int position);

	public IUMListItemViewBinder getItemViewBinder(int index);

	public IUMListItemViewBinder getItemViewBinder();

	public void addItemViewBinder(IUMListItemViewBinder value);

	/** 参数name指定的列表属性 */
	public String getListProperty(UMEventArgs args);

	/** 把参数name、value设置为列表属性 */
	public void setListProperty(UMEventArgs args);
}
