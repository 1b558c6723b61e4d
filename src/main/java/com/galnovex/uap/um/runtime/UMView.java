package com.galnovex.uap.um.runtime;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.core.OnUMActivityResultListener;
import com.galnovex.uap.um.core.UMActivity;

/**
 * 页面的打开与返回
 */
public class UMView {

	/** 打开的页面返回时，把返回的参数交给callback */
	public class OpenViewCallBack implements OnUMActivityResultListener {
		private final int mRequestCode;
		private final String mCallback;

		public OpenViewCallBack(int requestCode, String callback) {
			mRequestCode = requestCode;
			mCallback = callback;
		}

		@Override
		public void onUMActivityResult(UMActivity ctx, int requestCode, int resultCode, Intent data) {
			if (requestCode != mRequestCode)
				return;
			UMEventArgs args = new UMEventArgs(ctx);
			args.put("resultcode", resultCode);
			Bundle extras = data == null ? null : data.getExtras();
			if (extras != null) {
				for (String k : extras.keySet()) {
					args.put(k, extras.get(k));
				}
			}
			ctx.run(mCallback, args);
		}
	}

	/** 提示框：title、message，按钮文字okbuttontitle(缺省“确定”) */
	public static void openDialog(UMEventArgs args) {
		new AlertDialog.Builder(args.getUMActivity()).setTitle(args.getString("title", ""))
				.setMessage(args.getString("message", ""))
				.setPositiveButton(args.getString("okbuttontitle", "确定"), null).show();
	}
}
