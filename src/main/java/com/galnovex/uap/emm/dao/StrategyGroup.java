/*
 * Applies device-admin policies through DevicePolicyManager for one admin component: password
 * rules, screen-lock timeout, camera ban, storage encryption, password reset and data wipe. pwdDPM
 * is the main entry point. It turns a UserPWD, whose fields are strings, into numeric policy calls
 * and picks a quality branch from passContent. Most policy calls pass mDeviceComponentName, which
 * the platform requires to be an active admin. resetDPM, lockDPM and resetPassword check
 * isAdminActive first, while the other methods call straight through. Only the password expiration
 * period is also kept locally, in the UAPHomeConfigure preferences.
 */
package com.galnovex.uap.emm.dao;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("NewApi")
public class StrategyGroup {
	DevicePolicyManager mDPM;
	ActivityManager mAM;
	ComponentName mDeviceComponentName;
	Context context;

	/**
	 * Keeps the given references as they are; if resetDPM will be used, context must be able to
	 * show dialogs, because AlertDialog.Builder is built from it.
	 */
	public StrategyGroup(DevicePolicyManager DPM, ActivityManager AM, ComponentName deviceAdmin, Context context) {
		this.mDPM = DPM;
		this.mAM = AM;
		this.mDeviceComponentName = deviceAdmin;
		this.context = context;
	}

	/*
	 * 两次确认后清除设备数据 输出：void
	 */
	public void resetDPM() {
		// The first dialog only opens a second one, and the wipe happens in the second dialog's OK
		// handler, so two confirmations are needed and cancelling either dialog does nothing.
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("将重置数据，你确定此操作吗？");

		// 确认后再次提示
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AlertDialog.Builder aler = new AlertDialog.Builder(context);
				aler.setMessage("删除数据后，系统将会重新启动.确定吗？");
				aler.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Admin status is checked at click time, not when the dialogs were built,
						// so an admin deactivated in between leads to no wipe.
						boolean active = mDPM.isAdminActive(mDeviceComponentName);
						if (active) {
							// Flags 0 asks for no extra wipe options, such as also clearing
							// external storage.
							mDPM.wipeData(0); // 重置系统
						}
					}
				});
				aler.setNeutralButton(android.R.string.cancel, null);
				aler.show();
			}
		});
		builder.setNeutralButton(android.R.string.cancel, null);
		builder.show();
	}

	@SuppressLint("NewApi")
	public void pwdDPM(UserPWD userpwd) {

		// ******密码******************************************************
		if (userpwd != null) {

			// Each numeric field is applied only when non-empty. A non-numeric value makes
			// Integer.valueOf throw NumberFormatException, which skips all later settings and
			// reaches the caller.
			if (!TextUtils.isEmpty(userpwd.maxErrorNum)) {
				int i = Integer.valueOf(userpwd.maxErrorNum);
				mDPM.setMaximumFailedPasswordsForWipe(mDeviceComponentName, i); // 允许最大的输入次数
			}
			// 密码的周期
			if (!TextUtils.isEmpty(userpwd.effectiveDays)) {
				// Days become milliseconds in long arithmetic because 1000L follows the int. For
				// example, 30 days gives 30 × 86,400,000 = 2,592,000,000 ms, which is beyond int
				// range.
				long i = Integer.valueOf(userpwd.effectiveDays) * 1000L * 60 * 60 * 24;
				SharedPreferences preferences = context.getSharedPreferences("UAPHomeConfigure", Context.MODE_PRIVATE);
				Log.i("yyy", "pref  " + preferences.getLong("effectiveDays", i));
				// The timeout is reapplied only when it differs from the stored value (default 0),
				// so repeated pushes of the same period skip the call. The log line above reads
				// with default i, so it cannot show whether a value was stored.
				if (preferences.getLong("effectiveDays", 0) != i) {
					Log.i("yyy", "effectiveDays 1");
					mDPM.setPasswordExpirationTimeout(mDeviceComponentName, i);
					preferences.edit().putLong("effectiveDays", i).commit();
				}
			}
			// 密码的历史记录
			if (!TextUtils.isEmpty(userpwd.historyRecord)) {
				int i = Integer.valueOf(userpwd.historyRecord);
				mDPM.setPasswordHistoryLength(mDeviceComponentName, i);
			}
			// 密码组成
			if ("complex".equals(userpwd.passContent)) {
				// passContent picks the quality, and a null or unrecognised value falls to the
				// else branch with PASSWORD_QUALITY_UNSPECIFIED. Every branch sets the minimum
				// length itself.
				setPwdComplex(userpwd);
			} else if ("letterAndFigure".equals(userpwd.passContent)) {
				setPwdLetterAndFigure(userpwd);
			} else if ("letter".equals(userpwd.passContent)) {
				setPwdLetter(userpwd);
			} else if ("figure".equals(userpwd.passContent)) {
				setPwdNumber(userpwd);
			} else {
				Log.i("StrategyGroup", "wantonly  ");
				mDPM.setPasswordQuality(mDeviceComponentName, DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED);
				// 密码长度
				if (!TextUtils.isEmpty(userpwd.minPassLength)) {
					Log.i("StrategyGroup", "userpwd.minPassLength :" + userpwd.minPassLength);
					mDPM.setPasswordMinimumLength(mDeviceComponentName, Integer.valueOf(userpwd.minPassLength));
				}
			}
		}

	}

	// *************数字************************************************************************
	private void setPwdNumber(UserPWD userpwd) {
		mDPM.setPasswordQuality(mDeviceComponentName, DevicePolicyManager.PASSWORD_QUALITY_NUMERIC);
		// 密码长度
		if (!TextUtils.isEmpty(userpwd.minPassLength)) {
			Log.i("StrategyGroup", "userpwd.minPassLength :" + userpwd.minPassLength);
			mDPM.setPasswordMinimumLength(mDeviceComponentName, Integer.valueOf(userpwd.minPassLength));
		}
	}

	// **************字母加数字***********************************************************************
	private void setPwdLetterAndFigure(UserPWD userpwd) {
		mDPM.setPasswordQuality(mDeviceComponentName, DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC);
		// 密码长度
		if (!TextUtils.isEmpty(userpwd.minPassLength)) {
			Log.i("StrategyGroup", "userpwd.minPassLength :" + userpwd.minPassLength);
			mDPM.setPasswordMinimumLength(mDeviceComponentName, Integer.valueOf(userpwd.minPassLength));
		}
	}

	// **************字母*******************************************************
	private void setPwdLetter(UserPWD userpwd) {
		mDPM.setPasswordQuality(mDeviceComponentName, DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC);
		// 密码长度
		if (!TextUtils.isEmpty(userpwd.minPassLength)) {
			Log.i("StrategyGroup", "userpwd.minPassLength :" + userpwd.minPassLength);
			mDPM.setPasswordMinimumLength(mDeviceComponentName, Integer.valueOf(userpwd.minPassLength));
		}
	}

	// ******复杂**********************************************************************
	private void setPwdComplex(UserPWD userpwd) {
		// Only the complex quality gets per-class minimums. Each of the six counts below is set
		// only if its field is non-empty, so an empty field leaves whatever value the policy
		// already had.
		mDPM.setPasswordQuality(mDeviceComponentName, DevicePolicyManager.PASSWORD_QUALITY_COMPLEX);
		if (!TextUtils.isEmpty(userpwd.minPassLength)) {
			Log.i("StrategyGroup", "userpwd.minPassLength :" + userpwd.minPassLength);
			mDPM.setPasswordMinimumLength(mDeviceComponentName, Integer.valueOf(userpwd.minPassLength));
		}
		// 一）数字个数
		if (!TextUtils.isEmpty(userpwd.minFigure)) {
			mDPM.setPasswordMinimumNumeric(mDeviceComponentName, Integer.valueOf(userpwd.minFigure));
		}
		// （二） 字母个数
		if (!TextUtils.isEmpty(userpwd.minLetter)) {
			mDPM.setPasswordMinimumLetters(mDeviceComponentName, Integer.valueOf(userpwd.minLetter));
		}
		// (2)小写字母个数
		if (!TextUtils.isEmpty(userpwd.minLowerLetter)) {
			mDPM.setPasswordMinimumLowerCase(mDeviceComponentName, Integer.valueOf(userpwd.minLowerLetter));
		}
		// (3)大写字母个数
		if (!TextUtils.isEmpty(userpwd.minUpperLetter)) {
			mDPM.setPasswordMinimumUpperCase(mDeviceComponentName, Integer.valueOf(userpwd.minUpperLetter));
		}
		// （三）符号的个数
		if (!TextUtils.isEmpty(userpwd.minSymbol)) {
			mDPM.setPasswordMinimumSymbols(mDeviceComponentName, Integer.valueOf(userpwd.minSymbol));
		}
		// （四）字符的个数（包括非字符串，数值）
		if (!TextUtils.isEmpty(userpwd.minNotLetter)) {
			mDPM.setPasswordMinimumNonLetter(mDeviceComponentName, Integer.valueOf(userpwd.minNotLetter));
		}
	}

	/*
	 * 设置系统锁屏时间 input String time :锁屏时间（分钟）
	 */

	public void lockDPM(String time) {
		boolean active = mDPM.isAdminActive(mDeviceComponentName);
		if (active) {
			long i = 0l;
			// Minutes become milliseconds: "5" gives 5 × 60 × 1000 = 300,000 ms. Empty or
			// non-digit input leaves 0, which setMaximumTimeToLock treats as no limit.
			if (!TextUtils.isEmpty(time) && isNumeric(time)) {
				i = Long.parseLong(time);
				i = 1000l * i * 60l;
			}
			mDPM.setMaximumTimeToLock(mDeviceComponentName, i);
		}
	}

	public boolean isNumeric(String str) {
		// [0-9]* also matches the empty string, which is why lockDPM tests TextUtils.isEmpty
		// first; signs and decimal points fail the match.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		return isNum.matches();
	}

	/*
	 * 重置密码
	 */
	public void resetPassword(String pwd) {
		boolean active = mDPM.isAdminActive(mDeviceComponentName);
		if (active) {
			// Flags 0 sets the new password with no extra reset options. Nothing happens when the
			// component is not an active admin.
			mDPM.resetPassword(pwd, 0);
		}
	}

	/*
	 * 锁定相机 input boolean i :true 禁用 false 允许
	 */
	@SuppressLint("NewApi")
	public void lockCameraDPM(boolean i) {

		mDPM.setCameraDisabled(mDeviceComponentName, i);

	}

	public void closeApp() {

	}

	// 清除设备数据
	public void wipeDataDPM() {
		// Wipes at once, with no dialog and no isAdminActive check, unlike resetDPM.
		mDPM.wipeData(0); // 重置系统
	}

	/*
	 * WIFI SSID
	 */

	public void wifiSSIDDPM() {

	}

	/*
	 * 读取存储是否加密
	 */
	@TargetApi(11)
	public boolean getSDencrypt() {
		// Reports whether this admin has requested storage encryption.
		boolean i = mDPM.getStorageEncryption(mDeviceComponentName);
		return i;
	}

	/*
	 * 设置存储加密 j true 加密 false 不加密
	 */
	@TargetApi(11)
	public int setSDencrypt(boolean j) {
		// Returns the DevicePolicyManager encryption status code unchanged.
		int i = mDPM.setStorageEncryption(mDeviceComponentName, j);
		return i;
	}
}
