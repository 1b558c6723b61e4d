package com.galnovex.uap.um.binder;

import java.util.Collection;

/**
 * 一组绑定，统一绑定与收集
 */
public interface IBinderGroup {
	public void addBinderToGroup(IBinder binder);

	public void addBinderToGroup(int id, IBinder binder);

	public void bindingAll();

	public void collectAll();

	public Collection<IBinder> values();
}
