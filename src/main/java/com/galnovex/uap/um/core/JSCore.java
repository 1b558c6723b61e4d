/*
 * Owns a pooled WebView that runs a page's JavaScript controller, and gives other code ways to
 * load pages and run script in it. The constructor takes a WebView from JSCorePool and attaches
 * JSClient for dialogs and console output. It also attaches JSClient2 with the page-finish
 * callback, then loads either the controller's bundled load page or the activity's web start page.
 * Script runs through a reflective call into WebView internals and falls back to a javascript:
 * URL, which returns no value. destroy hands the WebView back to the pool.
 */
package com.galnovex.uap.um.core;

import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.common.Common;
import com.galnovex.uap.um.common.StringFormat;
import com.galnovex.uap.um.log.ULog;

import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;

import org.json.JSONObject;

public final class JSCore {

	/**
	 * Soft reference so lazy loading in loadUrl can reach the activity without holding it; if it
	 * has been cleared while js is still null, loadUrl does nothing.
	 */
	private SoftReference<UMActivity> context = null;

	/**
	 * JavaScript核心对象
	 */
	private WebView js = null;

	/**
	 * JavaScript协议前缀
	 */
	private static final String JAVASCRIPT_PREFIX = "javascript:";

	public JSCore(final UMActivity ctx, final IPageFinish callback) {

		context = new SoftReference<UMActivity>(ctx);
		// Without a controller name no WebView is taken and js stays null; loadUrl creates it
		// later on demand.
		if (Common.isEmpty(ctx.getControllerName()))
			return;

		js = JSCorePool.getInstance().getWebView(ctx);
		String jsname = "file:///android_asset/loads/load" + ctx.getControllerName() + ".html";
		// For web pages, a start page beginning with http is URL-decoded and loaded as is; any
		// other value is taken as a path under the assets loads folder.
		if (ctx.isWeb()) {

			String temp = null;
			String curURL = ctx.getWebStartPage();
			if (curURL.startsWith("http")) {
				try {
					temp = java.net.URLDecoder.decode(curURL, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				jsname = temp;
			} else {
				jsname = "file:///android_asset/loads/" + ctx.getWebStartPage();
			}
		}

		ULog.logJS("load file : " + jsname);

		js.setWebChromeClient(new JSClient(ctx));
		js.setWebViewClient(new JSClient2(ctx, callback));
		if (Build.VERSION.SDK_INT >= 19 ) {
			js.getSettings().setLoadsImagesAutomatically(true);
		} else {
			js.getSettings().setLoadsImagesAutomatically(false);
		}
		js.loadUrl(jsname);
	}

	public String stringByEvaluatingJavaScriptFromString(String script) {

		try {
			// Walks the private fields mWebViewCore and then mBrowserFrame to reach a frame method
			// that returns the script's result; if the WebView lacks these, a reflection exception
			// is thrown and caught below.
			Field field_webviewcore = WebView.class.getDeclaredField("mWebViewCore");
			field_webviewcore.setAccessible(true);

			Object obj_webviewcore = field_webviewcore.get(js);
			Field field_BrowserFrame = obj_webviewcore.getClass().getDeclaredField("mBrowserFrame");
			field_BrowserFrame.setAccessible(true);

			Object obj_frame = field_BrowserFrame.get(obj_webviewcore);
			Method method_stringByEvaluatingJavaScriptFromString = obj_frame.getClass().getMethod(
					"stringByEvaluatingJavaScriptFromString", String.class);

			Object obj_value = method_stringByEvaluatingJavaScriptFromString.invoke(obj_frame, script);

			// A null result becomes the string null.
			return String.valueOf(obj_value);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		// The script still runs this way, but a javascript: URL returns nothing, so callers get
		// null.
		js.loadUrl(JAVASCRIPT_PREFIX + script);
		return null;
	}

	/**
	 * 直接通过JavaScript协议调用
	 */
	public void call(String method) {
		// The argument is loaded as a URL unchanged, so it needs its own javascript: prefix to run
		// as script.
		js.loadUrl(method);
	}

	/**
	 * 加载JavaScript
	 * 
	 */
	public void loadLibrary(String file) {
		// The argument is evaluated as script text, not read as a file.
		stringByEvaluatingJavaScriptFromString(file);
	}

	/**
	 * 资源释放
	 */
	public void destroy() {
		Log.d("JSCore", "jscore destroy.");
		if (this.js != null) {
			JSCorePool.getInstance().removeWebView(this.js);
		}

	}

	/**
	 * 获取函数名
	 */
	public static String getMethodName(String method) {

		// Example: foo (1,2) gives foo; a string that starts with ( or has no ( comes back
		// unchanged.
		int pos = method.indexOf("(");

		if (pos > 0) {
			return method.substring(0, pos).trim();
		} else {
			return method;
		}
	}

	/**
	 * JavaScript方法调用
	 * 
	 * @param jsmethod
	 *            方法全称
	 * @param sender
	 *            激活方法的对象
	 * @param params
	 *            方法调用的参数
	 * 
	 */
	public static void execJsMethod(String jsmethod, View sender, JSONObject params) {

		// The view's context must be a UMActivity, otherwise the cast throws.
		JSCore.execJsMethod((UMActivity) sender.getContext(), jsmethod, UMActivity.getIdByView(sender), params);
	}

	/**
	 * JavaScript方法调用
	 * 
	 * @param jsmethod
	 *            方法全称
	 * @param sender
	 *            激活方法的对象的id
	 * @param params
	 *            方法调用的参数
	 * 
	 */
	public static void execJsMethod(UMActivity ctx, String jsmethod, String sender, JSONObject params) {

		// Quotes are emitted as backslash-quote pairs, both around the sender and inside the JSON.
		// Example: onClick, btn1 and {"a":1} give onClick(\"btn1\",{\"a\":1}).
		String jsfunc = StringFormat.format("{0}(\\\"{1}\\\",{2})", jsmethod, sender,
				params.toString().replace("\"", "\\\""));
		ctx.run(jsfunc, UMEventArgs.obtain(ctx));
	}

	/**
	 * 获取公用容器
	 */
	public View getView() {
		return js;
	}

	public void loadUrl(String url, final IPageFinish callback) {
		// Only the first load wires up the WebView; once js exists, later calls just load url and
		// the callback argument is ignored.
		if (js == null) {
			UMActivity ctx = context.get();
			if (ctx == null)
				return;
			js = JSCorePool.getInstance().getWebView(ctx);
			ULog.logJS("load file : " + url);

			js.setWebChromeClient(new JSClient(ctx));
			if (callback == null) {
				// With no callback, the activity itself receives the page-finish notification.
				js.setWebViewClient(new JSClient2(ctx, ctx));
			} else {
				js.setWebViewClient(new JSClient2(ctx, callback));
			}
		}
		js.loadUrl(url);
	}

	public void loadUrl(String url) {
		this.loadUrl(url, null);
	}
}
