package com.galnovex.uap.um.binder;

import java.util.ArrayList;
import java.util.Collection;

public class SimpleBinderGroup implements IBinderGroup {

	private final ArrayList<IBinder> mBinders = new ArrayList<IBinder>();

	@Override
	public void addBinderToGroup(IBinder binder) {
		if (!mBinders.contains(binder))
			mBinders.add(binder);
	}

	@Override
	public void addBinderToGroup(int id, IBinder binder) {
		addBinderToGroup(binder);
	}

	@Override
	public void bindingAll() {
		for (IBinder binder : new ArrayList<IBinder>(mBinders)) {
			binder.dataBinding();
		}
	}

	@Override
	public void collectAll() {
		for (IBinder binder : new ArrayList<IBinder>(mBinders)) {
			binder.dataCollect();
		}
	}

	@Override
	public Collection<IBinder> values() {
		return mBinders;
	}
}
