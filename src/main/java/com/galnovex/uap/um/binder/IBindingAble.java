package com.galnovex.uap.um.binder;

/**
 * 可设置绑定字段(bindfield)的控件
 */
public interface IBindingAble {
	public IBinder getBinder();

	public IBinder getBinder(boolean isCreate);

	public void setBinder(IBinder binder);
}
