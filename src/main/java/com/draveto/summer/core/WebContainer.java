package com.draveto.summer.core;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.galnovex.emm.core.R;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.core.ServiceInvoker;
import com.galnovex.uap.um.core.UMActivity;
import com.draveto.summer.application.YYSApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebViewImpl;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一个 frame 的 Cordova 容器：web view、它的插件与偏好(只取 res/xml/config.xml 所列)。
 * 容器即插件的 cordova(CordovaInterface)，插件由此找到所在的 frame 与窗口；
 * web view 的消息(如 "onPageFinished")转给 addEventListener 的监听
 */
public class WebContainer extends CordovaInterfaceImpl implements UIContainer {

	private static final String TAG = "WebContainer";
	private static final String START_PAGE = "index.html";

	private final FrameView mFrame;
	private final HashMap<String, List<UIContainerListener>> mListeners = new HashMap<String, List<UIContainerListener>>();
	private CordovaWebViewImpl mWebView;
	private CordovaPreferences mPreferences;

	public WebContainer(FrameView frame) {
		super((AppCompatActivity) frame.getActivity());
		mFrame = frame;
	}

	public void initContainer(Bundle savedInstanceState) {
		ConfigXmlParser parser = new ConfigXmlParser();
		parser.parse(activity.getResources().getXml(R.xml.config));
		mPreferences = parser.getPreferences();
		if (savedInstanceState != null) {
			restoreInstanceState(savedInstanceState);
		}
		mWebView = new CordovaWebViewImpl(CordovaWebViewImpl.createEngine(activity, mPreferences));
		mWebView.init(this, parser.getPluginEntries(), mPreferences);
		onCordovaInit(mWebView.getPluginManager());
		WebView.setWebContentsDebuggingEnabled(YYSApplication.getDebug());
		((WebView) mWebView.getView()).addJavascriptInterface(new SummerExposedJs(), "SummerExposedJs");
		// 窗口的参数也是其根页面的参数
		if ("root".equals(mFrame.getFrameID())) {
			mPreferences.set("pageParam", mFrame.getFragment().getPageParam());
		}
	}

	public FrameView getFrameView() {
		return mFrame;
	}

	public ViewGroup getViewGroup() {
		return (ViewGroup) mWebView.getView();
	}

	public CordovaPreferences getPreferences() {
		return mPreferences;
	}

	@Override
	public void loadUrl(String url) {
		mWebView.loadUrl(url);
	}

	/** 窗口目录下的首页 */
	public void loadDefaultUrl() {
		loadUrl(mFrame.getFragment().getmAndroidFilePath() + START_PAGE);
	}

	public void addEventListener(String eventType, UIContainerListener listener) {
		List<UIContainerListener> list = mListeners.get(eventType);
		if (list == null) {
			list = new ArrayList<UIContainerListener>();
			mListeners.put(eventType, list);
		}
		list.add(listener);
	}

	@Override
	public Object onMessage(String id, Object data) {
		List<UIContainerListener> list = mListeners.get(id);
		if (list != null) {
			for (UIContainerListener listener : list) {
				listener.doEvent(data);
			}
		}
		return super.onMessage(id, data);
	}

	public void onPause() {
		mWebView.handlePause(true);
	}

	public void onResume() {
		mWebView.handleResume(true);
	}

	public void onStop() {
		mWebView.handleStop();
	}

	public void onStart() {
		mWebView.handleStart();
	}

	public void onDestroy() {
		mWebView.handleDestroy();
	}

	/** activity 已启动了它，这里只记下请求码，供插件的 setActivityResultCallback */
	public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
		setActivityResultRequestCode(requestCode);
	}

	public void onPrepareOptionsMenu(Menu menu) {
		mWebView.getPluginManager().postMessage("onPrepareOptionsMenu", menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		mWebView.getPluginManager().postMessage("onOptionsItemSelected", item);
		return true;
	}

	public void onConfigurationChanged(Configuration newConfig) {
		mWebView.getPluginManager().onConfigurationChanged(newConfig);
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		try {
			onRequestPermissionResult(requestCode, permissions, grantResults);
		} catch (JSONException e) {
			Log.e(TAG, "permission result", e);
		}
	}

	/**
	 * 页面同步调用运行时服务并取其结果，如 SummerExposedJs.callSync("SummerDevice.getSysInfo", '{"winId":""}')；
	 * 参数带上所在窗口与 frame 的 id
	 */
	public class SummerExposedJs {
		@JavascriptInterface
		public String callSync(String method, String params) throws JSONException {
			UMEventArgs args = UMEventArgs.obtain((UMActivity) activity);
			args.loadParameterFromJSONObject(new JSONObject(params));
			args.put("summer_system_window_id", mFrame.getFragment().getWindowId());
			args.put("summer_system_frameview_id", mFrame.getFrameID());
			args.put("SummerExposedJs", "true");
			return ServiceInvoker.run(method, args);
		}
	}
}
