package com.garrorel.sandboxImpl.app;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import com.garrorel.sandbox.sdk.SandboxCallback;
import com.garrorel.sandbox.sdk.SandboxError;
import com.garrorel.sandbox.sdk.app.App;
import com.garrorel.sandbox.sdk.policy.SBPolicyActionType;
import com.garrorel.sandbox.sdk.policy.SBPolicyActionValue;
import com.garrorel.sandboxImpl.core.SandboxImpl;
import com.garrorel.sandboxImpl.policy.ActionPolicy;
import com.garrorel.sandboxImpl.policy.PolicyMatcher;
import com.garrorel.sandboxImpl.policy.PolicyTable;
import com.garrorel.sandboxImpl.stream.CoralFile;
import com.garrorel.sandboxImpl.stream.CoralReadStream;
import com.garrorel.sandboxImpl.stream.CoralWriteCallbackStream;
import com.garrorel.sandboxImpl.stream.OnFileClosedListener;
import com.garrorel.sandboxImpl.util.CoralFileUtil;
import com.garrorel.sandboxImpl.util.DebugLog;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * 沙箱应用：启动、停止、数据操作经应用自身的 ISandboxAppService 完成；
 * 策略检查的结果记入 PolicyTable，commitPolicy 时生效并写入应用的沙箱目录。
 */
public class SandboxApp extends App implements PolicyMatcher, OnFileClosedListener {
	// 禁用原因，按策略维度类型（0 无维度，1 时间，2 位置，3 网络）
	private static final int[] DISABLE_REASONS = {-6, -10, -11, -13};

	private final Context context;
	private final String packageName;
	private final ActionBinder binder;
	private PolicyTable table = new PolicyTable();
	private PolicyTable pending = new PolicyTable();
	private int level = 0;
	private int pendingLevel = 0;

	public SandboxApp(Context context, String packageName) {
		this.context = context;
		this.packageName = packageName;
		this.binder = new ActionBinder(context, packageName);
	}

	// 应用在沙箱中的私有目录
	private String appDir() {
		return CoralFileUtil.getCoralBaseDir() + "/" + SandboxImpl.getUser() + "/" + packageName;
	}

	private static String configName(SBPolicyActionType type) {
		return (String) ActionPolicy.actionNames.get(type);
	}

	/**
	 * 生效本次策略检查的结果，并写入应用的策略文件。
	 */
	public synchronized int commitPolicy() {
		table = pending;
		level = pendingLevel;
		pending = new PolicyTable();
		pendingLevel = 0;
		String start = String.valueOf(table.valueFor(SBPolicyActionType.APP_START).ordinal());
		CoralFileUtil.writeCoralFile(appDir(), configName(SBPolicyActionType.APP_START), start.getBytes());
		return CoralFileUtil.writeCoralFile(appDir(), configName(SBPolicyActionType.SHARE_FILE),
				table.shareFileDescriptor().getBytes());
	}

	public int removeConfigs() {
		new CoralFile(appDir() + "/" + configName(SBPolicyActionType.APP_START)).delete();
		new CoralFile(appDir() + "/" + configName(SBPolicyActionType.SHARE_FILE)).delete();
		return 0;
	}

	@Override
	public synchronized int apply(SBPolicyActionType type, SBPolicyActionValue value) {
		return pending.update(type, value);
	}

	@Override
	public synchronized int applyWithFileTypes(SBPolicyActionType type, SBPolicyActionValue value, List shareFileTypes) {
		return pending.updateWithExemptions(type, value, shareFileTypes);
	}

	@Override
	public synchronized int applyNotMatched(SBPolicyActionType type, SBPolicyActionValue nonMatchedValue) {
		return pending.updateDefault(type, nonMatchedValue);
	}

	@Override
	public synchronized int applyNotMatchedWithFileTypes(SBPolicyActionType type, SBPolicyActionValue nonMatchedValue,
			List shareFileTypes) {
		return pending.updateDefaultWithExemptions(type, nonMatchedValue, shareFileTypes);
	}

	@Override
	public synchronized int applyLevel(SBPolicyActionType type, int value) {
		if (type == SBPolicyActionType.APP_START
				&& pending.valueFor(type) == SBPolicyActionValue.ACTION_DISABLE) {
			pendingLevel = value;
		}
		return 0;
	}

	@Override
	public synchronized boolean isEnable() {
		SandboxError.clearLastError();
		if (table.valueFor(SBPolicyActionType.APP_START) != SBPolicyActionValue.ACTION_DISABLE) {
			return true;
		}
		SandboxError.setLastErrorCode(DISABLE_REASONS[level]);
		return false;
	}

	@Override
	public synchronized boolean getShareFile() {
		return table.valueFor(SBPolicyActionType.SHARE_FILE) != SBPolicyActionValue.ACTION_DISABLE;
	}

	@Override
	public String getPackageName() {
		return packageName;
	}

	@Override
	public Drawable getIcon() {
		try {
			return context.getPackageManager().getApplicationIcon(packageName);
		} catch (Exception e) {
			SandboxError.setLastErrorCode(-7);
			return null;
		}
	}

	@Override
	public boolean isRunning() {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (packageName.equals(info.processName)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public int start() {
		if (!isEnable()) {
			return SandboxError.getLastErrorCode();
		}
		String category = SandboxAppManager.getInstance().getLauncherPackage();
		ResolveInfo info = CoralFileUtil.resolveSandboxActivity(context.getPackageManager(), packageName, category);
		if (info == null) {
			SandboxError.setLastErrorCode(-7);
			return -7;
		}
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(category);
		intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return 0;
	}

	@Override
	public int stop(SandboxCallback callback) {
		return binder.bindForAction(SandboxCallback.EVENT_APP_STOP, callback, SandboxImpl.getCallback(), null, -1);
	}

	@Override
	public int removeData(SandboxCallback callback) {
		return binder.bindForAction(SandboxCallback.EVENT_APP_REMOVE_DATA, callback, SandboxImpl.getCallback(), null, -1);
	}

	@Override
	public int exportAppPrivateFile(String fileName, SandboxCallback callback) {
		return binder.bindForAction(SandboxCallback.EVENT_READ_APP_PRIVATE_DATA, callback, SandboxImpl.getCallback(),
				fileName, -1);
	}

	@Override
	public List getCreatedListFiles(int shareType) {
		return CoralFileUtil.getCreatedFiles(packageName, shareType);
	}

	@Override
	public InputStream readAppFile(String pszFileName) {
		try {
			return new CoralReadStream(appDir() + pszFileName);
		} catch (Exception e) {
			DebugLog.logError("readAppFile: " + e.getMessage());
			SandboxError.setLastErrorCode(-7);
			return null;
		}
	}

	// 先写入暂存文件，关闭时由应用服务将其存入私有目录，之后删除暂存文件
	@Override
	public OutputStream writeAppFile(String pszFileName) {
		try {
			return new CoralWriteCallbackStream(appDir() + pszFileName + ".tmp", false, 0, this);
		} catch (Exception e) {
			DebugLog.logError("writeAppFile: " + e.getMessage());
			SandboxError.setLastErrorCode(-3);
			return null;
		}
	}

	@Override
	public int onFileClosed(String filePath, int streamId) {
		return binder.bindForAction(SandboxCallback.EVENT_WRITE_APP_DATA, SandboxImpl.getCallback(), null, filePath,
				streamId);
	}
}
