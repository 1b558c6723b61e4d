package com.galnovex.uap.um.binder;

import android.view.View;

import com.galnovex.uap.um.core.IUMContextAccessor;
import com.galnovex.uap.um.core.UMActivity;

import java.util.ArrayList;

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

	/** 控件的新值写回绑定字段 */
	@Override
	public void dataCollect(String value) {
		mDataSource.setValue(mBindInfo.getBindField(), value);
		onDataChanged(value);
	}

	/**
	 * 收集到新值之后：页面上绑定同一字段的其它控件与表达式属性随之刷新，
	 * 绑定其它字段的控件上尚未收集的输入不动
	 */
	protected void onDataChanged(Object value) {
		if (mDataSource instanceof UMActivity) {
			for (IBinder b : new ArrayList<IBinder>(((UMActivity) mDataSource).values())) {
				if (b != this && (b.getBindInfo() == null
						|| b.getBindInfo().getBindField().equals(mBindInfo.getBindField())))
					b.dataBinding();
			}
		}
	}
}
