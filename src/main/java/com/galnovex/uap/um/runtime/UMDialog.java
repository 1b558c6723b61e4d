/*
 * Opens and closes dialog-style activities from UMEventArgs. showModalDialog chooses either a
 * native web dialog or an intent action named by the view id, then passes geometry, opacity and
 * arguments as extras. When a callback is given, the dialog starts for a result under a generated
 * request code, and close later returns an Intent of string extras with a result code. Entry
 * animations are looked up from short names in a static table.
 */
package com.galnovex.uap.um.runtime;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.galnovex.uap.um.animation.UMAnimation;
import com.galnovex.uap.um.animation.XAnimatorHelper;
import com.galnovex.uap.um.base.UMAttributeHelper;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.common.Common;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.core.nativeweb.NWDialogActivity;
import com.galnovex.uap.um.core.nativeweb.NativeWebHelper;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 对话框的打开与关闭
 */
public class UMDialog {

	/**
	 * Maps an animation-type name to an anim resource name. The map is filled once when the class
	 * loads and only read afterwards.
	 */
	private static HashMap<String, String> animMap;
	static {
		animMap = new HashMap<String, String>();
		animMap.put("bottom", "slide_in_bottom");
		animMap.put("left", "slide_in_left");
		animMap.put("right", "slide_in_right");
		animMap.put("top", "slide_in_top");
		animMap.put("scale_rotate", "scale_rotate");
		animMap.put("center", "fade_in_fast");
	}

	// 移动端原生方法，appid可以为空
	private static void openNativeDialog(String appid, String viewid, UMEventArgs e) {
		RTHelper.enterService(UMView.class, "openNativeWebView", e);
		if (Common.isEmpty(viewid))
			return;
		UMActivity ac = e.getUMActivity();
		Intent itt = new Intent(ac, NWDialogActivity.class);
		itt.putExtra("appid", appid);
		itt.putExtra("page", viewid);
		boolean isKeep = false;
		if (e.containkey("isKeep")) {
			// If both spellings are present, "iskeep" wins because it is checked second.
			isKeep = e.popBoolean("isKeep", false);
		}
		// keep拼写错误的补救
		if (e.containkey("iskeep")) {
			isKeep = e.popBoolean("iskeep", false);
		}
		// 动画相关
		String animType = e.popString("animation-type", "Fade");
		// 动画的方向
		String animOrientation = e.popString("animation-direction", "");
		// 动画的时间
		String animTime = e.popString("animation-time", "0.5");
		// 把所有参数拿过来
		for (String k : e.keySet()) {
			// The animation and keep flags have already been popped, so they are not copied. Every
			// other remaining argument goes into the intent as a string extra.
			itt.putExtra(k, e.getString(k));
		}

		String callback = e.popString("callback", "");
		try {
			if (!Common.isEmpty(callback)) {
				int reqc = Common.genericId();
				ac.setOnUMActivityResultListener((new UMView()).new OpenViewCallBack(reqc, callback));
				ac.startActivityForResult(itt, reqc);
			} else
				ac.startActivity(itt);
		} catch (Exception e1) {
			e1.printStackTrace();
			ac.showMessage("Error", e1.getMessage());
			// On a start failure, the current activity is kept open so the error message stays
			// visible.
			isKeep = true;
		}
		if (!isKeep) {
			ac.finish();
		}
		if (!Common.isEmpty(animType)) {
			UMAnimation.setAnimation(ac, animType, animOrientation, animTime);
		}
	}

	/**
	 * 打开对话框。dialogId 为视图；features 用 json 描述对话框的位置、大小
	 * (dialogLeft, dialogTop, dialogWidth, dialogHeight) 和不透明度 (opacity)，
	 * arguments 是传递给对话框的参数。
	 */
	public static void showModalDialog(UMEventArgs e) {
		RTHelper.enterService(UMView.class, "open", e);
		//获得页面、 支持视图和原生页面。
		String viewid = e.popString("dialogId", "");
		if (Common.isEmpty(viewid))
			return;
		UMActivity ac = e.getUMActivity();
		// A non-empty appid routes the dialog to NWDialogActivity. Otherwise the view id itself is
		// used as the intent action.
		String appid = NativeWebHelper.isNativeWebView(viewid);
		Intent itt;
		if (!TextUtils.isEmpty(appid)) {
			itt = new Intent(ac, NWDialogActivity.class);
			itt.putExtra("appid", appid);
			itt.putExtra("page", viewid);
		} else {
			itt = new Intent(viewid);
		}

		// 动画相关
		String animType = e.popString("animation-type", "center");
		// 动画的方向，不使用
		e.popString("animation-direction", "");
		// 动画的时间，不使用
		e.popString("animation-time", "500");
		try {
			JSONObject features = e.getJSONObject("features");
			JSONObject arguments = e.getJSONObject("arguments");

			// Each geometry value passes through UMAttributeHelper.getSize. An absent key gives
			// getSize a null input.
			int left = UMAttributeHelper.getSize(features.optString("dialogLeft", null));
			int top = UMAttributeHelper.getSize(features.optString("dialogTop", null));
			int width = UMAttributeHelper.getSize(features.optString("dialogWidth", null));
			int height = UMAttributeHelper.getSize(features.optString("dialogHeight", null));
			float opacity = Float.valueOf(features.optString("opacity", "0.5"));
			itt.putExtra("dialogLeft", left);
			itt.putExtra("dialogTop", top);
			itt.putExtra("dialogWidth", width);
			itt.putExtra("dialogHeight", height); 
			// 把JSONObject 传给 dialog
			itt.putExtra("arguments", arguments.toString());
			itt.putExtra("isdialog", true);
			itt.putExtra("opacity", opacity);
		} catch (Exception e2) {
			// If reading features or arguments throws, the dialog still opens: it gets -1
			// geometry, empty arguments and the isdialog flag.
			Toast.makeText(ac, "json error  check features{} or arguments{}", Toast.LENGTH_SHORT).show();
			itt.putExtra("dialogLeft", -1);
			itt.putExtra("dialogTop", -1);
			itt.putExtra("dialogWidth", -1);
			itt.putExtra("dialogHeight", -1); 
			itt.putExtra("arguments", "");
			itt.putExtra("isdialog", true);
			itt.putExtra("opacity", 175);
		}
		String callback = e.popString("callback", "");
		int enterAnim = getDialogAnimationResourceId(ac, animType);
		Log.d("UMDialog", "enter anim - " + enterAnim); 
		int exitAnim = 0;
		try {
			if (!Common.isEmpty(callback)) {
				int reqc = Common.genericId();
				// A fresh request code ties the activity result to this callback through the
				// OpenViewCallBack listener.
				ac.setOnUMActivityResultListener((new UMView()).new OpenViewCallBack(reqc, callback));
				ac.startActivityForResult(itt, reqc);
			} else
				ac.startActivity(itt);
			// The enter animation is applied right after the start call. An exit animation of 0
			// means the current activity plays no exit animation.
			ac.overridePendingTransition(enterAnim, exitAnim);
		} catch (Exception e1) {
			e1.printStackTrace();
			ac.showMessage("Error", e1.getMessage());
		}
	}

	/**
	 * 返回对话框进入动画的资源id，未知的动画名返回0
	 */
	private static int getDialogAnimationResourceId(Context context,
			String animationName) {
		// center模拟比较麻烦，用逆fade模拟
		if (animMap.containsKey(animationName)) {
			// For example, "bottom" resolves to the slide_in_bottom resource, while a name such as
			// "Fade" gives 0, which means no enter animation.
			return XAnimatorHelper.getAnimResourceId(context,
					animMap.get(animationName));
		} else {
			return 0;
		}
	}

	/**
	 * closeModalDialog()
	 * 
	 * @param e
	 */
	public static void close(UMEventArgs e) {
		RTHelper.enterService(UMView.class, "close", e);
		UMActivity ac = e.getUMActivity();
		Intent itt = new Intent();
		// All arguments, including the result code key itself, are returned to the opener as
		// string extras.
		for (String k : e.keySet()) {
			itt.putExtra(k, e.getString(k));
		}
		// The result code defaults to 15 when neither key is present. If both keys are given,
		// "resultcode" is read in preference to "resultCode".
		int rscode = 15;
		if (e.containkey("resultcode"))
			rscode = e.getInt("resultcode");
		else if (e.containkey("resultCode"))
			rscode = e.getInt("resultCode");
		ac.setResult(rscode, itt);
		ac.finish();
	}
}
