package com.galnovex.uap.um.binder;

import android.view.View;

import com.galnovex.uap.um.core.IUMContextAccessor;
import com.galnovex.uap.um.core.UMActivity;

import org.json.JSONException;

/**
 * 绑定的基类：数据源、控件与绑定字段
 */
public abstract class UMBinder implements IBinder {

	private IUMContextAccessor mDataSource;
	private View mControl = null;
	private BindInfo mBindInfo = null;
	private boolean mAutoCollect = true;

	public UMBinder(IUMContextAccessor ac) {
		mDataSource = ac;
	}

	@Override
	public void setControl(View v) {
		mControl = v;
	}

	@Override
	public View getControl() {
		return mControl;
	}

	@Override
	public void setBindInfo(BindInfo info) {
		mBindInfo = info;
	}

	@Override
	public BindInfo getBindInfo() {
		return mBindInfo;
	}

	@Override
	public void setDataSource(IUMContextAccessor value) {
		mDataSource = value;
	}

	@Override
	public IUMContextAccessor getDataSource() {
		return mDataSource;
	}

	/** 绑定字段的值，没有时为"" */
	@Override
	public Object getValue() {
		try {
			Object v = mDataSource.getValue(mBindInfo.getBindField());
			return v == null ? "" : v;
		} catch (JSONException e) {
			return "";
		}
	}

	@Override
	public boolean isAutoCollect() {
		return mAutoCollect;
	}

	@Override
	public void setAutoCollect(boolean auto) {
		mAutoCollect = auto;
	}

	/** 收集到新值之后：页面上其它绑定的控件随之刷新 */
	protected void onDataChanged(Object value) {
		if (mDataSource instanceof UMActivity)
			((UMActivity) mDataSource).bindingAll();
	}
}
