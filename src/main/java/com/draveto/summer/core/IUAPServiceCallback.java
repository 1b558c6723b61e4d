/*
 * Sends service results back into a Cordova web view. The parameter object given at construction
 * names JavaScript calls under "callback" and "error". Each call runs by replacing its "()" with
 * the result data and loading it as a javascript: URL. Nothing runs when the named call is empty
 * or the plugin has been collected.
 */
package com.draveto.summer.core;

import android.text.TextUtils;
import android.util.Log;

import com.galnovex.uap.um.service.ServiceCallback;

import java.lang.ref.WeakReference;

import org.apache.cordova.CordovaPlugin;
import org.json.JSONObject;

public class IUAPServiceCallback implements ServiceCallback {

	private WeakReference<CordovaPlugin> mCordova = null;
	private JSONObject mParameter = null;
	CordovaPlugin cordova;
	public IUAPServiceCallback(CordovaPlugin cordova, String cmd, JSONObject parameter){
		mCordova = new WeakReference<>(cordova);
		mParameter = parameter;
		this.cordova = cordova;
	}
	@Override
	public void execute(JSONObject response) {
		String callback = mParameter.optString("callback", "");
        // The callback keys are dropped before serializing, so the page does not get them back in
        // its own result.
        response.remove("callback_object");
        response.remove("callback");
		if (TextUtils.isEmpty(callback) || mCordova.get() == null) {
		} else {
			// Single quotes are stripped from the JSON text before escaping; e.g. "done()" with
			// response {"a":1} becomes done({"a":1}).
			callback = callback.replace("()",
					"(" + escapeForJavascriptUrl(response.toString().replace("'","")) + ")");
			Log.d("yyy", "execute callback  : "+callback);
			final String mCallback = callback;
			// The URL load is posted to the activity's UI thread, where WebView calls belong.
			cordova.cordova.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mCordova.get().webView
							.loadUrl("javascript:try{" + mCallback + "}catch(e){alert(e)}");;
				}
			});
		}
	}

	@Override
	public void error(String code, String message) {
		String callback = mParameter.optString("error", "");
		if (TextUtils.isEmpty(callback) || mCordova.get() == null) {
		} else {
			// escape the message so it stays inside the JavaScript string literal
			String safeMessage = escapeForJavascriptUrl(String.valueOf(message).replace("\\", "\\\\").replace("'", "\\'")
					.replace("\n", "\\n").replace("\r", "\\r"));
			// The error call gets one object whose err_msg field holds the escaped message, e.g.
			// "fail()" becomes fail({'err_msg':'...'}).
			callback = callback.replace("()", "({'err_msg':'" + safeMessage + "'})");
			mCordova.get().webView.loadUrl("javascript:try{" + callback + "}catch(e){alert(e)}");;
		}
	}

	/**
	 * Also escapes U+2028 and U+2029, which JavaScript treats as line terminators inside string
	 * literals.
	 */
	private static String escapeForJavascriptUrl(String literal) {
		// javascript: URLs are percent-decoded before they run
		return literal.replace("%", "\\u0025")
				.replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
	}

}
