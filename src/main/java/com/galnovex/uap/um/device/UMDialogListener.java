package com.galnovex.uap.um.device;

import android.content.DialogInterface;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.core.UMActivity;

/**
 * 对话框按钮监听，带发起服务的页面与参数
 */
public abstract class UMDialogListener implements DialogInterface.OnClickListener {

	private final UMActivity mActivity;
	private final UMEventArgs mArgs;

	public UMDialogListener(UMActivity ctx, UMEventArgs args) {
		mActivity = ctx;
		mArgs = args;
	}

	public UMActivity getActivity() {
		return mActivity;
	}

	public UMEventArgs getEventArgs() {
		return mArgs;
	}
}
