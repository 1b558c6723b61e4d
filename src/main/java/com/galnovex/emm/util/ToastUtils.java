package com.galnovex.emm.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示：Toast 与对话框，可在任意线程调用（在主线程显示）
 *
 */
public class ToastUtils {

	private static final Handler sHandler = new Handler(Looper.getMainLooper());

	public static void showShort(Context context, String msg) {
		show(context, msg, Toast.LENGTH_SHORT, -1, 0, 0);
	}

	public static void showLong(Context context, String msg) {
		show(context, msg, Toast.LENGTH_LONG, -1, 0, 0);
	}

	public static void showGravityShort(Context context, String msg, int gravity, int xOffset, int yOffset) {
		show(context, msg, Toast.LENGTH_SHORT, gravity, xOffset, yOffset);
	}

	public static void showGravityShort(Context context, int msgId, int gravity, int xOffset, int yOffset) {
		show(context, context.getString(msgId), Toast.LENGTH_SHORT, gravity, xOffset, yOffset);
	}

	public static void showGravityLong(Context context, String msg, int gravity, int xOffset, int yOffset) {
		show(context, msg, Toast.LENGTH_LONG, gravity, xOffset, yOffset);
	}

	public static void showGravityLong(Context context, int msgId, int gravity, int xOffset, int yOffset) {
		show(context, context.getString(msgId), Toast.LENGTH_LONG, gravity, xOffset, yOffset);
	}

	private static void show(final Context context, final String msg, final int duration,
			final int gravity, final int xOffset, final int yOffset) {
		sHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(context, msg, duration);
				if (gravity != -1) {
					toast.setGravity(gravity, xOffset, yOffset);
				}
				toast.show();
			}
		});
	}

	/**
	 * 只有确定按钮的对话框
	 */
	public static void showDialog(Context context, int icon, String title, String msg, OnClickListener ok) {
		showDialogOkCancel(context, icon, title, msg, "确定", null, ok, null);
	}

	public static void showDialogOkCancel(Context context, int icon, String title, String msg,
			OnClickListener ok, OnClickListener cancel) {
		showDialogOkCancel(context, icon, title, msg, "确定", "取消", ok, cancel);
	}

	public static void showDialogOkCancel(final Context context, final int icon, final String title,
			final String msg, final String okText, final String cancelText, final OnClickListener ok,
			final OnClickListener cancel) {
		sHandler.post(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(context).setIcon(icon)
						.setTitle(title).setMessage(msg).setPositiveButton(okText, ok);
				if (cancelText != null) {
					builder.setNegativeButton(cancelText, cancel);
				}
				builder.setCancelable(false).show();
			}
		});
	}
}
