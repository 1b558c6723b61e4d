/*
 * Keeps a static FIFO queue of open app tasks and assigns each app to one of eight host classes
 * named ACTIVITY_PREFIX plus a digit from 0 to 7. openApp reuses the class already hosting the
 * appid; failing that, it takes the lowest free class, and failing that, it finishes the oldest
 * task and takes its class. The launched activity queues itself in its own onCreate, and
 * deleteTask removes and finishes it.
 */
package com.galnovex.emm.hgclient.switchactivities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.galnovex.emm.core.YYApplication;
import com.galnovex.emm.data.YYUDALoca;
import com.galnovex.emm.hgclient.R;
import com.galnovex.emm.hgclient.appstore.database.AppDataInfo;
import com.galnovex.emm.util.ToastUtils;

import java.io.File;
import java.util.LinkedList;
import java.util.Queue;

/**
 * @管理任务栏，
 * @超过八个任务排一个删除
 */
public class TaskManager
{
	public static final String ACTIVITY_PREFIX = "com.galnovex.emm.hgclient.switchactivities.SwitchActivity";
	private static final int APP_COUNT = 8;
	/**
	 * Tasks sit in creation order, so the head is always the oldest.
	 */
	private static Queue<SwitchActivityTask> mTasks = new LinkedList<SwitchActivityTask>();

	public static void addTask(SwitchActivityTask task)
	{
		mTasks.add(task);
	}

	public static Queue<SwitchActivityTask> getAllTask()
	{
		return mTasks;
	}

	/**
	 * Opens the app in a slot only when <filesDir>/<user>/<appid>/www/ exists. Here appid is the
	 * locally stored id for app.appid, or app.appid itself when that stored id is empty. Otherwise
	 * it shows the download-error dialog.
	 */
	public static void openSummerWebApp(Activity context, AppDataInfo app)
	{
		String user = YYApplication.getInstance().getValue("user");
		String appid = YYUDALoca.getAppLoca(context, app.appid);
		if (TextUtils.isEmpty(appid))
			appid = app.appid;
		String file = context.getFilesDir().getPath() + "/" + user + "/" + appid + "/www/";
		if (fileIsExists(file))
		{
			try
			{
				openApp(context, app);
			} catch (ClassNotFoundException e)
			{
			}
		} else
		{
			ToastUtils.showDialog(context, R.drawable.appicon, "应用",
					context.getResources().getString(R.string.appcenter_down_error), new DialogInterface.OnClickListener()
					{

						@Override
						public void onClick(DialogInterface dialog, int which)
						{
						}
					});
		}
	}

	/**
	 * Applies the same directory check, but starts OpenSummerActivity directly, so this method
	 * picks no slot and queues nothing.
	 */
	public static void openSummerMsgWebApp(Activity context, AppDataInfo app)
	{
		String user = YYApplication.getInstance().getValue("user");
		String appid = YYUDALoca.getAppLoca(context, app.appid);
		if (TextUtils.isEmpty(appid))
			appid = app.appid;
		String file = context.getFilesDir().getPath() + "/" + user + "/" + appid + "/www/";
		if (fileIsExists(file))
		{
			Intent mIntent = new Intent(context, OpenSummerActivity.class);
			mIntent.putExtra("app", app);
			mIntent.putExtra("AndroidFilePath", "file://" + context.getFilesDir().getPath() + "/" + user + "/" + appid + "/www/");
			context.startActivity(mIntent);
		} else
		{
			ToastUtils.showDialog(context, R.drawable.appicon, "应用",
					context.getResources().getString(R.string.appcenter_down_error), new DialogInterface.OnClickListener()
					{

						@Override
						public void onClick(DialogInterface dialog, int which)
						{
						}
					});
		}
	}

	/**
	 * Returns true when the path exists as a file or a directory; an exception during the check
	 * also yields false.
	 */
	public static boolean fileIsExists(String filename)
	{
		try
		{
			File f = new File(filename);
			if (!f.exists())
			{
				return false;
			}

		} catch (Exception e)
		{
			return false;
		}
		return true;
	}

	public static void openApp(Activity ctx, AppDataInfo appData) throws ClassNotFoundException
	{
		// Reusing the app's current class sends the app back to its existing slot.
		Activity app = findAppById(appData.appid);
		String cls = "";
		if (app == null)
		{
			cls = getNouseActivityName();
			if (TextUtils.isEmpty(cls))
			{
				// 没有空闲的界面时，关闭最早打开的那个并复用
				Activity first = getFirstActivity();
				cls = first.getClass().getName();

				// Its class is free now, because getFirstActivity has already taken the task off
				// the queue.
				first.finish();

			}
		} else
		{
			cls = app.getClass().getName();
		}
		innerOpenApp(ctx, appData, cls);
	}

	private static void innerOpenApp(Activity ctx, AppDataInfo appData, String cls) throws ClassNotFoundException
	{
		Intent intent = new Intent(ctx, Class.forName(cls));
		intent.putExtra("app", appData);
		String user = YYApplication.getInstance().getValue("user");
		String appid = YYUDALoca.getAppLoca(ctx, appData.appid);
		if (TextUtils.isEmpty(appid))
			appid = appData.appid;
		intent.putExtra("AndroidFilePath", "file://" + ctx.getFilesDir().getPath() + "/" + user + "/" + appid + "/www/");
		ctx.startActivity(intent);
	}

	private static Activity getFirstActivity()
	{
		return mTasks.poll().getActivity();
	}

	private static Activity findAppById(String appId)
	{
		Activity activity = null;
		for (SwitchActivityTask item : mTasks)
		{
			if (item.getAppData().appid.equals(appId))
			{
				activity = item.getActivity();
				break;
			}
		}
		return activity;
	}

	public static String getNouseActivityName()
	{
		// Parses the digits after ACTIVITY_PREFIX in each queued class name and marks that slot as
		// used, then returns the first unmarked slot. With slots 0 and 2 open it returns the name
		// ending in 1; with all eight open it returns an empty string.
		int[] isUsring = new int[APP_COUNT];
		for (SwitchActivityTask item : mTasks)
		{
			Activity t = item.getActivity();
			String cls = t.getClass().getName();
			isUsring[Integer.valueOf(cls.substring(ACTIVITY_PREFIX.length()))] = 1;
		}
		for (int i = 0; i < APP_COUNT; i++)
		{
			if (isUsring[i] == 0)
				return ACTIVITY_PREFIX + i;
		}
		return "";
	}

	public static void deleteTask(SwitchActivityTask task)
	{
		// The activity is finished even when the task was no longer queued.
		mTasks.remove(task);
		task.getActivity().finish();
	}
}
