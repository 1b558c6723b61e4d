package com.galnovex.uap.um.binder;

import android.view.View;

import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.lexer.UMParser;
import com.galnovex.uap.um.third.ThirdControl;

/**
 * 含表达式(#{...})的属性：绑定时求值后设置到控件
 */
public class PropertyBinder extends UMBinder {

	private final UMActivity mActivity;
	private final String mProperty;
	private final String mExpr;

	public PropertyBinder(UMActivity ctx, View control, String property, String expr) {
		super(ctx);
		mActivity = ctx;
		mProperty = property;
		mExpr = expr;
		setControl(control);
	}

	@Override
	public Object getValue() {
		return new UMParser().parseExpr(mExpr, getDataSource(), mActivity);
	}

	@Override
	public void dataBinding() {
		String value = getValue().toString();
		if (getControl() instanceof UMControl)
			((UMControl) getControl()).setProperty(mProperty, value);
		else
			new ThirdControl(getControl()).setProperty(mProperty, value);
	}

	/** 表达式属性只从数据到控件 */
	@Override
	public void dataCollect() {
	}

	@Override
	public void dataCollect(String value) {
	}
}
