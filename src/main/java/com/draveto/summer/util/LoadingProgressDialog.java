package com.draveto.summer.util;

import android.content.Context;

import com.galnovex.emm.controls.loadingdialog.YYPProgressDialog;

/**
 * 加载中对话框，即 YYPProgressDialog
 */
public class LoadingProgressDialog extends YYPProgressDialog {

	public LoadingProgressDialog(Context context, String message) {
		super(context, message);
	}
}
