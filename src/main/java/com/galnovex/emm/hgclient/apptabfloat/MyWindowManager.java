package com.galnovex.emm.hgclient.apptabfloat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.emm.hgclient.R;
import com.galnovex.emm.hgclient.switchactivities.SwitchActivityTask;
import com.galnovex.emm.hgclient.switchactivities.TaskManager;

/**
 * 应用任务栏悬浮框：web 应用界面上的小悬浮按钮；点它打开大悬浮框，列出 TaskManager 中打开的应用，
 * 点一个即切到它
 */
public class MyWindowManager {

	private static View smallWindow;
	private static View bigWindow;

	public static void createSmallWindow(final Context context, final Activity activity) {
		if (smallWindow != null) {
			return;
		}
		ImageView small = new ImageView(context);
		small.setImageResource(R.drawable.appicon);
		small.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createBigWindow(context, activity);
			}
		});
		smallWindow = small;
		getWindowManager(context).addView(small, params(Gravity.END | Gravity.CENTER_VERTICAL, -2));
	}

	private static void createBigWindow(final Context context, final Activity activity) {
		if (bigWindow != null) {
			removeBigWindow(context);
			return;
		}
		LinearLayout big = new LinearLayout(context);
		big.setOrientation(LinearLayout.VERTICAL);
		big.setBackgroundColor(Color.WHITE);
		for (final SwitchActivityTask task : TaskManager.getAllTask()) {
			TextView item = new TextView(context);
			item.setText(task.getAppData().appname);
			item.setPadding(30, 30, 30, 30);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					removeBigWindow(context);
					activity.startActivity(new Intent(activity, task.getActivity().getClass())
							.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
				}
			});
			big.addView(item);
		}
		bigWindow = big;
		getWindowManager(context).addView(big, params(Gravity.CENTER, -1));
	}

	public static void removeSmallWindow(Context context) {
		if (smallWindow != null) {
			getWindowManager(context).removeView(smallWindow);
			smallWindow = null;
		}
	}

	public static void removeBigWindow(Context context) {
		if (bigWindow != null) {
			getWindowManager(context).removeView(bigWindow);
			bigWindow = null;
		}
	}

	public static boolean isWindowShowing() {
		return smallWindow != null || bigWindow != null;
	}

	private static WindowManager getWindowManager(Context context) {
		return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	@SuppressWarnings("deprecation")
	private static WindowManager.LayoutParams params(int gravity, int width) {
		int type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
				: WindowManager.LayoutParams.TYPE_PHONE;
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(width, -2, type,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		lp.gravity = gravity;
		return lp;
	}
}
