/*
 * Hosts one page of a registered project. openPage reads a project model from a URL or file path,
 * takes an optional '#page' suffix as the start page, registers the project through
 * NativeWebHelper and then launches this activity with the appid and page as intent extras.
 * onCreate looks up the project and page definition from those extras and asks the container to
 * load the page's controller. When onAfterInit runs, a background thread fetches the page's DSL
 * text, and getCallback, on the UI thread, sets that text as the value of the main DynamicView and
 * fires the onload and onresume events. Actions named by the page are resolved to ACTOrder objects
 * in runAction.
 */
package com.galnovex.uap.um.core.nativeweb;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.galnovex.uap.um.application.ApplicationContext;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.common.StringFormat;
import com.galnovex.uap.um.control.DynamicView;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.core.UMWindow;
import com.galnovex.uap.um.core.UMWindowActivity;
import com.galnovex.uap.um.royalblue.order.ACTOrder;
import com.galnovex.uap.um.royalblue.order.EventObject;
import com.galnovex.uap.um.runtime.UMJS;
import com.galnovex.uap.um.third.ThirdControl;
import com.galnovex.uap.um.util.SimpleCallback;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class NWWindowActivity extends UMWindowActivity {
	private static final String TAG = "NWWindowActivity";

	// 主要的容器
	private DynamicView main = null;

	// 内部标志
	private String innerId = UUID.randomUUID().toString();
	// 当前控制View
	private NativeWebViewDefine current = null;
	// 页面
	private String page = "";

	// 工程
	private NativeWebProject project = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
		UMActivity.MODEL = 1;

		main = new DynamicView(this);
		main.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		// 项目标志
		String appid = this.getIntent().getStringExtra("appid");
		Log.d(TAG, "onCreate - appid is " + appid);

		// 获取工程
		project = NativeWebHelper.getProject(appid);
		// 检查工程是否有效
		if (project == null) {
			// Without a registered project onCreate returns here before setContentView, so no
			// controller is loaded and main is never attached.
			this.showMessage("未知的appid - " + appid);
			return;
		} else {
			// PROJECT_NAME is what NativeWebHelper.loadDrawableResource uses to find the unpacked
			// resource folder; clearing the drawable map next makes the following getFile lookup
			// rebuild that map for this appid.
			NativeWebProject.PROJECT_NAME = appid;
			ApplicationContext.getCurrent(this).setApplicationID(appid);
			// 清除drawable资源
			NativeWebHelper.clearDrawableResource(this);
		}

		// 页面
		page = this.getIntent().getStringExtra("page");
		Log.d(TAG, "onCreate - page is " + page);

		// 获取页面定义
		current = project.getView(page);
		// 检查页面定义是否有效
		if (current == null) {
			// Same early exit as for a missing project: the spinner is not shown yet and no
			// content view is set.
			this.showMessage("error", "页面没有找到 - " + page);
			return;
		}

		// 加载controller
		this.ShowSpinner("正在加载Controller文件...");
		String controller = current.getController();
		Log.d(TAG, "onCreate - controller is " + controller);
		if (controller.startsWith("http://")) {
			super.getContainer().loadUrl(controller, this);
		} else {
			super.getContainer().loadUrl("file://" + controller, this);
		}

		setContentView(main);
	}

	/**
	 * Builds a new UMWindow on each call through ThirdControl.createControl, with vertical,
	 * centered, fill-size attributes passed as name/value pairs; nothing is cached.
	 */
	public UMWindow getCurrentWindow() {
		UMWindow window = (UMWindow) ThirdControl.createControl(new UMWindow(this), 11102, new String[]{"orientation",
				"vertical", "halign", "center", "height", "fill", "width", "fill", "valign" ,"TOP"});
		return window;
	}

	protected String getInnerTag(){
		// Joins the per-instance random UUID with the page name, e.g. '3f2a...[home]', so two
		// activities on the same page still get distinct tags.
		return this.innerId + "[" + this.page + "]";
	}


	@Override
	public String getContextName() {
		return null;
	}

	@Override
	public void onInit(Bundle savedInstanceState) {
	}

	@Override
	public void onError(String url) {
		// Hides the controller spinner shown in onCreate before the base class handles the failed
		// URL.
		this.DismissSpinner();
		super.onError(url);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onAfterInit() {
		Log.d(TAG, "onAfterInit - " + page);
		this.DismissSpinner();
		// Swaps the controller spinner for the page spinner; getCallback dismisses this one on
		// both success and failure.
		this.ShowSpinner("正在加载动态页面...");
		
		// 后台线程加载dsl页面
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Log.d(TAG, "onAfterInit - loading dsl page");
					// The blocking fetch runs off the UI thread; the result, or the error text, is
					// posted back through runOnUiThread because getCallback touches views.
					final String result = getHttpContent(current.getDsl());
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							getCallback.callback(1, result);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					// String.valueOf turns a null exception message into the text 'null', so the
					// toast always has a string to show.
					final String msg = String.valueOf(e.getMessage());
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							getCallback.callback(0, msg);
						}
					});
				}
			}

		}).start();
	}

	/**
	 * Performs a synchronous GET and joins the body lines decoded as UTF-8; readLine drops line
	 * breaks, so a body of 'a\nb' comes back as 'ab'. A status other than 200 becomes an exception
	 * whose message is, for example, 'umstatuscode:404'.
	 */
	private String getHttpContent(String url) throws Exception {
		HttpGet httpGet = new HttpGet(url);
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpResponse response = httpClient.execute(httpGet);
		if (response.getStatusLine().getStatusCode() == 200) {
			InputStreamReader is = new InputStreamReader(response.getEntity()
					.getContent(), Charset.forName("UTF-8"));
			BufferedReader br = new BufferedReader(is);
			StringBuilder sb = new StringBuilder();
			String s = br.readLine();
			while (s != null) {
				sb.append(s);
				s = br.readLine();
			}
			br.close();
			is.close();
			return sb.toString();
		} else {
			throw new Exception(NativeWebHelper.STATUSCODE + ":"
					+ response.getStatusLine().getStatusCode());
		}
	}

	/**
	 * Receives what 1 with the DSL text or 0 with an error message. The page events fire only
	 * after the text is set on main, all onload handlers first and then all onresume handlers.
	 */
	SimpleCallback getCallback = new SimpleCallback() {
		@Override
		public void callback(int what, Object value) {
			DismissSpinner();
			if (what == 1) {
				main.setProperty("value", value.toString());
				for(EventObject item : getEventCollection("onload")){
					item.execute(NWWindowActivity.this);
				}
                for(EventObject item : getEventCollection("onresume")) {
                    item.execute(NWWindowActivity.this);
                }
			} else {
				Toast.makeText(NWWindowActivity.this, value.toString(), Toast.LENGTH_LONG).show();
			}
		}
	};

	@Override
	protected void runAction(String method, UMEventArgs args, View v) {
		Log.d(TAG, "runAction - " + method);
		String methodName = method;
		// The 7-character 'action:' prefix is stripped, so 'action:save' and 'save' look up the
		// same order; a bare 'action:' leaves an empty name and nothing runs.
		if (method.startsWith("action:")) {
			methodName = method.substring(7);
		}
		if (!TextUtils.isEmpty(methodName)) {
			ACTOrder order = super.getActionOrder(methodName);
			if (order == null) {
				String msg = "没有找到action - " + methodName;
				Toast.makeText(NWWindowActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
			try {
				// A null args is replaced by a fresh UMEventArgs bound to this activity, so the
				// order is never handed null arguments.
				if (args == null) {
					order.execute(NWWindowActivity.this,
							UMEventArgs.obtain(NWWindowActivity.this), v);
				} else {
					order.execute(NWWindowActivity.this, args, v);
				}
			} catch (Exception e) {
				// Exceptions thrown by the order are logged and shown with the not-found text plus
				// the exception message instead of propagating to the caller.
				String msg = "没有找到action - " + methodName + "\n"
						+ e.getMessage();
				Log.e("NWWindowActivity", msg, e);
				Toast.makeText(NWWindowActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 打开一个页面
	 */
	public static void openPage(final UMActivity ctx, final String url, final SimpleCallback callback) {
		Log.d(TAG, "openPage - " + url);
		UMActivity.MODEL = 1;

		int pos = url.indexOf("#");
		String model_url = url;
		String startPage = NativeWebHelper.START;
		if (pos > 0) {
			model_url = url.substring(0, pos);
			startPage = url.substring(pos + 1);
		}

		// 读取界面模型文件
		NativeWebHelper.get(model_url, new OpenPageCB1(ctx, startPage, callback), true);

	}

	/**
	 * First stage of openPage: parses the model text as JSON, requires a non-empty appid and hands
	 * the project to register with auto download on. A parse failure or missing appid dismisses
	 * the spinner and shows an invalid-project message; a fetch failure only toasts the error.
	 */
	static private class OpenPageCB1 implements SimpleCallback{
		private UMActivity mCtx = null;
		private SimpleCallback mCallback = null;
		private String mStart = "";

		public OpenPageCB1(UMActivity ctx, String startpage, SimpleCallback callback){
			mCtx = ctx;
			mStart = startpage;
			mCallback = callback;
		}

		@Override
		public void callback(int what, Object value) {
			Log.d(TAG, StringFormat.format("OpenPageCB1 - [{0}]{1}", Integer.valueOf(what), value));

			if (what == 1) {
				try {
					mCtx.ShowSpinner("正在下载资源文件，请稍候...");
					JSONObject project = new JSONObject(value.toString());
					String appid = project.optString("appid", "");
					if (TextUtils.isEmpty(appid)) {
						throw new Exception("没有找到appid");
					}
					NativeWebHelper.register(mCtx, project, true, new OpenPageCB2(mCtx, mStart, mCallback));
				} catch (Exception ignore) {
					mCtx.DismissSpinner();
					mCtx.showMessage("无效的工程文件 - " + ignore.getMessage());
				}
			} else {
				UMJS.toast(new UMEventArgs(mCtx, "msg", value.toString()));
			}
		}
	}

	/**
	 * Second stage, called by register or by the finished download: on what 1 the value is the
	 * appid and a new NWWindowActivity is started for it and the start page; any other code shows
	 * the message. In both cases the caller's callback, if given, then receives the same what and
	 * value.
	 */
	static private class OpenPageCB2 implements SimpleCallback{
		private UMActivity mCtx = null;
		private SimpleCallback mCallback = null;
		private String mStart = "";

		public OpenPageCB2(UMActivity ctx, String startpage, SimpleCallback callback){
			mCtx = ctx;
			mStart = startpage;
			mCallback = callback;
		}

		@Override
		public void callback(int what, Object value) {
			Log.d(TAG, StringFormat.format("OpenPageCB2 - [{0}]{1}", Integer.valueOf(what), value));

			// Dismissed here so the spinner from OpenPageCB1 goes away whichever way registration
			// ended.
			mCtx.DismissSpinner();

			if (what == 1) {
				Intent intent = new Intent(mCtx, NWWindowActivity.class);
				intent.putExtra("appid", value.toString());
				intent.putExtra("page", mStart);
				mCtx.startActivity(intent);
			} else {
				mCtx.showMessage(value.toString());
			}

			if (mCallback != null){
				mCallback.callback(what, value);
			}
		}
	}

}
