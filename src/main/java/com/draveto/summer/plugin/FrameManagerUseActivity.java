/*
 * A Cordova plugin that maps JavaScript actions onto native page management: opening and closing
 * frames (child web views kept by a fragment's frame manager), opening and closing windows as
 * activities, changing frame attributes, returning page parameters, and wiring pull-to-refresh on
 * the enclosing scroll view. The execute method dispatches by action name to private helpers, and
 * most of them hop onto the UI thread before touching views. Frame creation is split in two:
 * CreateFrameRunner builds and registers a hidden web view, and OnPageFinishListener later shows
 * it, optionally animates it, and completes the JavaScript callback.
 */
package com.draveto.summer.plugin;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.Toast;

import com.galnovex.uap.um.animation.AnimatorFactory;
import com.galnovex.uap.um.base.UMAttributeHelper;
import com.draveto.summer.MainActivity;
import com.draveto.summer.animation.UMAnimation;
import com.draveto.summer.control.scrollview.YYScrollView;
import com.draveto.summer.control.scrollview.YYScrollViewBase;
import com.draveto.summer.control.scrollview.YYScrollViewMain;
import com.draveto.summer.cordovaex.SummerPlugin;
import com.draveto.summer.core.FrameView;
import com.draveto.summer.core.SummerActivity;
import com.draveto.summer.core.UIContainerListener;
import com.draveto.summer.core2.SuperSummerActivity;
import com.draveto.summer.core2.SuperSummerFragment;
import com.draveto.summer.util.AnimationEndCallback;
import com.draveto.summer.util.SummerHelper;

import java.util.Iterator;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地插件，实现一些预定义的页面事件
 *
 */
public class FrameManagerUseActivity extends SummerPlugin {

	private static final String ATTRIBUTE_FRAME_ID = "frameId";

	private static final String METHOD_OPEN_FRAME = "openFrame";

	private static final String METHOD_CLOSE_FRAME = "closeFrame";

	private static final String ATTRIBUTE_ANIMATION = "animation";

	private static final String METHOD_SET_FRAME_ATTR = "setFrameAttr";

	private static final String METHOD_OPEN_WINDOW2 = "openWindow";

	private static final String METHOD_OPEN_WINDOW = "openWin";

	private static final String METHOD_CLOSE_WINDOW = "closeWin";

	private static final String METHOD_WIN_PARAM = "winParam";

	private static final String METHOD_FRAME_PARAM = "frameParam";
	private static final String METHOD_EXEC_SCRIPT = "execScript";

	private static final String METHOD_SET_REFRESH_HEADER_INFO = "setRefreshHeaderInfo";
	private static final String METHOD_REFRESH_HEADER_LOAD_DONE = "refreshHeaderLoadDone";
	private static final String METHOD_SET_REFRESH_FOOTER_INFO = "setRefreshFooterInfo";
	private static final String METHOD_REFRESH_FOOTER_LOAD_DONE = "refreshFooterLoadDone";

	private static final String ATTRIBUTE_ID = "id";
	private static final String TAG = FrameManager.class.getName();

	@Override
	public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
		// Returning false for an unrecognised action lets Cordova report it as invalid; a missing
		// or wrongly typed first argument throws JSONException out of this method, except for
		// closeWin, which catches it itself.
		boolean handled = true;
		if (METHOD_OPEN_FRAME.equals(action)) {
			openFrame(args.getJSONObject(0), callbackContext);
		} else if (METHOD_CLOSE_FRAME.equals(action)) {
			closeFrame(args.getString(0), callbackContext);
		} else if (METHOD_SET_FRAME_ATTR.equals(action)) {
			setFrameAttr(args.getJSONObject(0), callbackContext);
		} else if (METHOD_OPEN_WINDOW2.equals(action) || METHOD_OPEN_WINDOW.equals(action)) {
			openWin(args.getJSONObject(0), callbackContext);
		} else if (METHOD_CLOSE_WINDOW.equals(action)) {
			JSONObject js = null;
			try {
				// A JSON null or absent first argument becomes null, which closeWin treats as
				// closing the current window.
				js = args.isNull(0) ? null : args.getJSONObject(0);
			} catch (JSONException e) {
				// The parse error is only toasted, and true is returned without ever answering the
				// callback.
				Toast.makeText(getActivity(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
				return handled;
			}
			closeWin(callbackContext, js);
		} else if (METHOD_WIN_PARAM.equals(action) || METHOD_FRAME_PARAM.equals(action)) {
			// Both action names return the same stored page parameters.
			winParam(callbackContext);
		} else if (METHOD_SET_REFRESH_HEADER_INFO.equals(action)) {
			// The third argument selects the header branch (1) or the footer branch (2) in exeut.
			setRefreshHeader(args.getJSONObject(0), callbackContext, 1);
		} else if (METHOD_REFRESH_HEADER_LOAD_DONE.equals(action)) {
			refreshDone(callbackContext);

		} else if (METHOD_SET_REFRESH_FOOTER_INFO.equals(action)) {
			setRefreshHeader(args.getJSONObject(0), callbackContext, 2);
		} else if (METHOD_REFRESH_FOOTER_LOAD_DONE.equals(action)) {
			// Header and footer completion share the same onRefreshComplete call on the scroll
			// view.
			refreshDone(callbackContext);
		} else if (METHOD_EXEC_SCRIPT.equals(action)) {
			execScript(args.getJSONObject(0), callbackContext);
		} else {
			handled = false;
		}
		return handled;
	}

	/**
	 * The web view's parent's grandparent is checked for the refresh-capable scroll view; the
	 * success result is sent at once, before the queued UI work has run.
	 */
	private void refreshDone(final CallbackContext callbackContext) {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				ViewGroup ly = (ViewGroup) FrameManagerUseActivity.this.webView.getView().getParent();
				ViewParent view = ly.getParent().getParent();

				if (view instanceof YYScrollViewMain) {
					YYScrollViewMain yyScroll = (YYScrollViewMain) ly.getParent().getParent();
					yyScroll.onRefreshComplete();
				}
			}
		});
		callbackContext.success();

	}

	/**
	 * The hierarchy check runs on the calling thread; if the ancestor is not a YYScrollViewMain,
	 * no result is ever sent to the callback.
	 */
	private void setRefreshHeader(final JSONObject params, final CallbackContext callbackContext, final int tag) {
		ViewGroup ly = (ViewGroup) webView.getView().getParent();
		ViewParent view = ly.getParent().getParent();
		if (view instanceof YYScrollViewMain) {
			final YYScrollViewMain yyScroll = (YYScrollViewMain) ly.getParent().getParent();
			cordova.getThreadPool().execute(new Runnable() {
				public void run() {
					exeut(params, callbackContext, tag, yyScroll);
				}
			});
		}

	}

	private void execScript(final JSONObject params, final CallbackContext callbackContext) {
		params.optString("winId", "");
	}

	/**
	 * Only tag values 1 and 2 do anything; the data is applied, the view shown and a listener
	 * attached that holds on to the callback for later refresh events.
	 */
	private void exeut(final JSONObject params, final CallbackContext callbackContext, final int tag,
			final YYScrollViewMain yyscroll) {

		cordova.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if (tag == 2) {
					yyscroll.setFootData(params);
					yyscroll.setShowFootView(true);
					yyscroll.setOnRefreshBottomListener(new YYScrollViewOnRefreshBListener(callbackContext));
				}
				if (tag == 1) {
					yyscroll.setHeaderData(params);
					yyscroll.setShowHeaderView(true);
					yyscroll.setOnRefreshTopListener(new YYScrollViewOnRefreshTListener(callbackContext));
				}
			}
		});

	}

	/**
	 * Each pull from the bottom sends an OK result carrying the tag number; setKeepCallback(true)
	 * keeps the JavaScript callback registered so it can fire on every refresh.
	 */
	private class YYScrollViewOnRefreshBListener implements YYScrollViewBase.OnRefreshBottomListener {
		CallbackContext callbackContext = null;

		public YYScrollViewOnRefreshBListener(CallbackContext c) {
			callbackContext = c;
		}

		@Override
		public void onRefresh(int tag) {
			PluginResult r = new PluginResult(PluginResult.Status.OK, tag);
			r.setKeepCallback(true);
			callbackContext.sendPluginResult(r);
		}
	}

	private class YYScrollViewOnRefreshTListener implements YYScrollViewBase.OnRefreshTopListener {
		CallbackContext callbackContext = null;

		public YYScrollViewOnRefreshTListener(CallbackContext c) {
			callbackContext = c;
		}

		@Override
		public void onRefresh(int tag) {
			PluginResult r = new PluginResult(PluginResult.Status.OK, tag);
			r.setKeepCallback(true);
			callbackContext.sendPluginResult(r);
		}
	}

	private void winParam(final CallbackContext callbackContext) {
		// "{}" is the default when the preference is missing; a stored empty string still yields
		// an empty object through the branch below.
		String s = preferences.getString("pageParam", "{}");
		if (TextUtils.isEmpty(s)) {
			callbackContext.success(new JSONObject());
		} else {
			try {
				callbackContext.success(new JSONObject(s));
			} catch (JSONException e) {
				// A stored value such as "abc" fails to parse and is reported as an error rather
				// than thrown.
				callbackContext.error("pageParam is not a valid json");
			}
		}

	}

	/**
	 * A null argument or a missing or empty "id" finishes the current activity and reports
	 * success; any non-empty id is answered with an error and nothing is closed.
	 */
	private void closeWin(final CallbackContext callbackContext, final JSONObject jsonObject) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (jsonObject == null) {
					getActivity().finish();
				} else {
					String windId = jsonObject.optString("id", "");
					if (TextUtils.isEmpty(windId)) {
						getActivity().finish();
					} else {
						callbackContext.error("closeWin Error : not found the window[" + windId + "]");
						return;
					}

				}
				callbackContext.success();

			}
		});
	}

	/**
	 * Each top-level parameter is copied into the intent as a string extra, so a nested object
	 * such as "animation" travels as its JSON text.
	 */
	private void openWin(final JSONObject params, final CallbackContext callbackContext) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final Activity ctx = FrameManagerUseActivity.this.getActivity();
				Intent intent = new Intent(ctx, MainActivity.class);
				intent.putExtra(SuperSummerActivity.ANDROIDFILEPATH, getActivity().getmAndroidFilePath());
				Iterator<String> iter = params.keys();
				while (iter.hasNext()) {
					String key = iter.next();
					intent.putExtra(key, params.optString(key));
				}

				ctx.startActivity(intent);
				// The transition is applied right after startActivity so it affects this activity
				// switch.
				exectAnimation(ctx, params.optJSONObject("animation"));
				callbackContext.success();
			}
		});
	}

	/**
	 * A null animation leaves the default transition; missing "type" or "subType" keys are passed
	 * on as empty strings.
	 */
	private void exectAnimation(Activity activity, JSONObject animation) {
		if (animation != null) {
			String type = animation.optString("type");
			String subtype = animation.optString("subType");

			UMAnimation.setAnimation(activity, type, subtype);
		}

	}

	/**
	 * Success is reported before the queued removal runs, and even when no frame with that id
	 * exists.
	 */
	private void closeFrame(String id, final CallbackContext callbackContext) {
		runOnUiThread(new CloseFromAction(getFrameIdFromJSONObject(id)));
		callbackContext.success();
	}

	/**
	 * Accepts either a plain id or JSON text holding one: "f1" fails to parse and is returned
	 * unchanged, "{\"id\":\"f1\"}" yields "f1", and "{}" returns "{}" itself because the id is
	 * null there.
	 */
	private String getFrameIdFromJSONObject(String id) {
		String _id = id;
		try {
			JSONObject v = new JSONObject(id);

			if (!v.isNull(ATTRIBUTE_ID)) {
				_id = v.optString(ATTRIBUTE_ID);
			}
		} catch (Exception e) {

		}
		return _id;
	}

	/**
	 * Every key except "id" (matched case-insensitively) is applied to the frame's view as a
	 * string property through UMAttributeHelper.
	 */
	private void setFrameAttr(final JSONObject params, final CallbackContext callbackContext) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String viewId = params.optString(ATTRIBUTE_ID);
				FrameView frame = getFrameViewManager().getFrame(viewId);
				if (frame == null) {
					callbackContext.error("setFrameAttr Error : not found the frame[" + viewId + "]");
				} else {
					ViewGroup parent = (ViewGroup) frame.getView();
					Iterator<String> iter = params.keys();
					while (iter.hasNext()) {
						String key = iter.next();
						if (!key.equalsIgnoreCase(ATTRIBUTE_ID)) {
							UMAttributeHelper.setProperty(parent, key, params.optString(key));
						}
					}
					callbackContext.success();
				}
			}
		});

	}

	private WebView getCurrentWebView() {
		return (WebView) this.webView.getView();
	}

	private void openFrame(JSONObject params, final CallbackContext callbackContext) {
		// The fragment is read on the calling thread and handed to the runner, which uses it later
		// on the UI thread.
		cordova.getActivity().runOnUiThread(new CreateFrameRunner(getFragment(), params, callbackContext));
	}

	private class CreateFrameRunner implements Runnable {

		private JSONObject params = null;

		private SuperSummerFragment fragment = null;

		private CallbackContext callbackContext = null;

		public CreateFrameRunner(SuperSummerFragment frg, JSONObject p, CallbackContext cb) {
			this.callbackContext = cb;
			this.fragment = frg;
			this.params = p;
		}

		@Override
		public void run() {
			//判断这个ID的FRAME是不是已经存在
			String viewId = params.optString(ATTRIBUTE_ID);
			// An existing frame with this id is only raised in z-order, and in that case no result
			// is sent to the callback.
			FrameView frame = fragment.getFrameManager().getFrame(viewId);
			if (frame == null) {
				//创建一个frame在fragment里面
				//显示区域的控制
				JSONObject position = params.optJSONObject("position");
				if (position == null) {
					position = new JSONObject();
				}
				//动画
				JSONObject animation = params.optJSONObject(ATTRIBUTE_ANIMATION);
				//链接地址
				String url = params.optString("url");

				JSONObject pageParam = params.optJSONObject("pageParam");

				String opaque = params.optString("opaque");
				
				// Missing position keys read as 0 before conversion, which the setRect call below
				// turns into "auto" for width and height.
				int width = SummerHelper.getSize(position.optInt("width"));
				int height = SummerHelper.getSize(position.optInt("height"));
				int left = SummerHelper.getSize(position.optInt("left"));
				int top = SummerHelper.getSize(position.optInt("top"));

				YYScrollView web = YYScrollView.newInstance(getActivity(), fragment, viewId);
				// The view stays hidden until its page has finished loading, so the content is not
				// shown half drawn.
				web.setVisibility(View.INVISIBLE);
				web.loadUrl(url);
				if (pageParam != null) {
					web.setPreferencesParameter(pageParam.toString());
				}

				// Only the exact string "false" makes the background transparent; any other value
				// or a missing key keeps the default.
				if ("false".equals(opaque)) {
					web.setBackgroundAll(Color.TRANSPARENT);
				}

				Log.d(TAG, "invisible");
				//通过回调判断页面加载完成，然后根据参数开启打开视图和动画操作
				web.addEventListener("onPageFinished",
						new OnPageFinishListener(web.getView(), animation, callbackContext));

				// Right and bottom are passed as 0; for example a width of 0 becomes "auto", while
				// a width of 300 becomes the text of getSize(300).
				web.setRect(left, top, 0, 0, width == 0 ? "auto" : width + "", height == 0 ? "auto" : height + "");
				// Registering under viewId is what lets later openFrame, setFrameAttr and
				// closeFrame calls find this frame.
				fragment.addFrame(viewId, web);
			} else {
				frame.getView().bringToFront();
			}

		}

	}

	/**
	 * Static, so it holds only the view, animation and callback handed to it and no reference to
	 * the plugin.
	 */
	private static class OnPageFinishListener implements UIContainerListener {
		private JSONObject animation = null;

		private CallbackContext callback = null;

		private View _frame = null;

		public OnPageFinishListener(View frame, JSONObject anim, CallbackContext cb) {
			this._frame = frame;
			this.animation = anim;
			this.callback = cb;
		}

		@Override
		public void doEvent(Object... args) {
			//显示View
			_frame.setVisibility(View.VISIBLE);
			Log.d(TAG, "visible");

			//如果有animation
			if (animation != null && animation.length() > 0) {
				Animator anim = AnimatorFactory.getAnimator(animation, this._frame);
				anim.addListener(new AnimationEndCallback(this.callback));
				anim.start();
			} else {
				callback.success();
			}
		}
	}

	/**
	 * The frame is first dropped from the manager's registry and then detached from its parent
	 * view, so it can no longer be found and is no longer drawn.
	 */
	private class CloseFromAction implements Runnable {

		private String frameId = "";

		private CloseFromAction(String frameId) {
			this.frameId = frameId;
		}

		@Override
		public void run() {
			FrameView v = getFrameViewManager().getFrame(frameId);
			if (v != null) {
				getFrameViewManager().removeFrame(frameId);
			}

			if (v != null && v.getView() != null) {
				((ViewGroup) v.getView().getParent()).removeView(v.getView());
			}
		}
	}

	/**
	 * Runs the "script" text as a javascript: URL in the frame named by "frameId", or in the
	 * activity itself when no frame matches.
	 */
	private class execScriptAction implements Runnable {

		private SummerActivity summer = null;

		private JSONObject params = null;

		public execScriptAction(SummerActivity ctx, JSONObject p) {
			summer = ctx;
			params = p;
		}

		@Override
		public void run() {
			String viewId = params.optString("frameId");
			FrameView frame = summer.getFrameViewManager().getFrame(viewId);

			// An empty frameId means the bottom page is the target; a non-empty unknown id shows a
			// toast, and the script still runs on the activity.
			if (frame == null && !TextUtils.isEmpty(viewId)) {
				//frameId为空是在最底层，否则是要求执行脚本的对象出错
				Toast.makeText(getActivity(), "error frameId", Toast.LENGTH_LONG).show();
			}
			(frame == null ? summer : frame.getWebContainer()).loadUrl("javascript:" + params.optString("script"));
		}
	}
}
