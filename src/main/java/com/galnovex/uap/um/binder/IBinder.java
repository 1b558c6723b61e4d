package com.galnovex.uap.um.binder;

import android.view.View;

import com.galnovex.uap.um.core.IUMContextAccessor;

/**
 * 控件与数据上下文中绑定字段之间的双向绑定
 */
public interface IBinder {
	public void setControl(View v);

	public View getControl();

	public void setBindInfo(BindInfo info);

	public BindInfo getBindInfo();

	public void setDataSource(IUMContextAccessor value);

	public IUMContextAccessor getDataSource();

	/** 绑定字段的值 */
	public Object getValue();

	/** 数据 -> 控件 */
	public void dataBinding();

	/** 控件 -> 数据 */
	public void dataCollect();

	public void dataCollect(String value);

	public boolean isAutoCollect();

	public void setAutoCollect(boolean auto);
}
