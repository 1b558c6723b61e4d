package com.galnovex.uap.um.service;

import android.text.TextUtils;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.core.XJSON;
import com.galnovex.uap.um.runtime.RTHelper;


import org.json.JSONObject;

/**
 * 服务调用的缺省回调：应答同步到页面的数据上下文，再执行回调
 */
public class UMDefaultService implements ServiceCallback {

	private final UMActivity mActivity;
	private final UMEventArgs mArgs;

	public UMDefaultService(UMActivity ac) {
		this(ac, UMEventArgs.obtain(ac));
	}

	public UMDefaultService(UMActivity ac, UMEventArgs args) {
		mActivity = ac;
		mArgs = args;
	}

	public UMActivity getActivity() {
		return mActivity;
	}

	public UMEventArgs getEventArgs() {
		return mArgs;
	}

	@Override
	public void execute(JSONObject response) {
		syncContext(response, mActivity, mArgs.getString("contextmapping", "none"),
				mArgs.getBoolean("autoDataBinding", true));
		RTHelper.execCallBack(mArgs);
	}

	/**
	 * 应答写入数据上下文中 contextmapping 指定的路径；为 none 时不写入（只交给回调）
	 */
	protected void syncContext(JSONObject response, UMActivity ctx, String mapping, boolean isDataBinding) {
		if (response == null || "none".equalsIgnoreCase(mapping))
			return;
		XJSON json = ctx.getUMContext();
		json.setValue(mapping, response);
		ctx.setUMContext(json, isDataBinding);
	}

	@Override
	public void error(String code, String msg) {
		mArgs.put("status", "error");
		mArgs.put("statuscode", code);
		mArgs.put("msg", msg);
		String error = mArgs.getString("error", "");
		if (TextUtils.isEmpty(error))
			mActivity.showMessage("错误", msg);
		else
			mActivity.run(error, mArgs);
	}
}
