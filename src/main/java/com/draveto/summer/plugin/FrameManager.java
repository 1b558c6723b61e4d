/*
 * Exposes frame, window, frame-group and pull-to-refresh operations to JavaScript as a Cordova
 * plugin. execute matches the action string and hands the first argument to a private handler.
 * Most handlers post their view work to the UI thread; refresh setup goes first to the thread pool
 * and then to the UI thread. Windows are opened or closed through the SummerInvoker or a fragment
 * looked up by id. Frames are looked up by id through the fragment's frame manager. Refresh
 * listeners keep their callback alive, so JavaScript can receive repeated events from one call.
 */
package com.draveto.summer.plugin;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.galnovex.uap.um.animation.AnimatorFactory;
import com.galnovex.uap.um.base.UMAttributeHelper;
import com.draveto.summer.animation.UMAnimation;
import com.draveto.summer.control.scrollgroupview.CreateGroupFrameRunner;
import com.draveto.summer.control.scrollgroupview.YYScrollViewGroup;
import com.draveto.summer.control.scrollview.YYScrollView;
import com.draveto.summer.control.scrollview.YYScrollViewBase;
import com.draveto.summer.control.scrollview.YYScrollViewMain;
import com.draveto.summer.cordovaex.SummerPlugin;
import com.draveto.summer.core.FrameView;
import com.draveto.summer.core.UIContainerListener;
import com.draveto.summer.core2.SummerInvoker;
import com.draveto.summer.core2.SuperSummerFragment;
import com.draveto.summer.util.AnimationEndCallback;
import com.draveto.summer.util.SummerHelper;
import com.draveto.summer.util.ToastUtils;

import java.util.Iterator;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FrameManager extends SummerPlugin {
	  
	// ************ 控件的属性名 ************/
	private static final String ATTRIBUTE_ID = "id";
	/**
	 * Key of the openFrame option holding the animation object, read by CreateFrameRunner and
	 * played by OnPageFinishListener.
	 */
	private static final String ATTRIBUTE_ANIMATION = "animation";
	/**
	 * Key that execScript reads to choose a frame inside the target window; if it is empty, the
	 * window's root frame is used.
	 */
	private static final String ATTRIBUTE_FRAME_ID = "frameId";

	// -------- 控件的方法名 --------/
	public static final String ID_ROOT = "root";
	public static final String PAGE_PARAM = "pageParam";
	private static final String METHOD_OPEN_FRAME = "openFrame";
	private static final String METHOD_CLOSE_FRAME = "closeFrame";
	private static final String METHOD_SET_FRAME_ATTR = "setFrameAttr";
	private static final String METHOD_SET_REFRESH_HEADER_INFO = "setRefreshHeaderInfo";
	private static final String METHOD_SET_REFRESH_FOOTER_INFO = "setRefreshFooterInfo";
	private static final String METHOD_REFRESH_HEADER_LOAD_DONE = "refreshHeaderLoadDone";
	private static final String METHOD_REFRESH_FOOTER_LOAD_DONE = "refreshFooterLoadDone";
	private static final String METHOD_EXEC_SCRIPT = "execScript";

	private static final String METHOD_OPEN_WINDOW = "openWin";
	/**
	 * Alias that execute sends to the same openWin handler as "openWin".
	 */
	private static final String METHOD_OPEN_WINDOW2= "openWindow";
	private static final String METHOD_CLOSE_WINDOW = "closeWin";
	private static final String METHOD_WIN_PARAM = "winParam";
	/**
	 * Handled by winParam exactly like "winParam", so frames and windows read the same fragment
	 * page parameter.
	 */
	private static final String METHOD_FRAME_PARAM = "frameParam";
	
	//group 
	private static final String METHOD_OPEN_GROUPFRAME = "openFrameGroup";
	private final static String METHOD_CLOSE_GROUPFRAME = "closeFrameGroup";
	/**
	 * Action name for showing or hiding a frame group, or for choosing its visible child.
	 */
	private final static String METHOD_SET_FRAMEGROUP_INDEX = "setFrameGroupAttr";
	//--------------------------------------------------
	private static  JSONObject jsonPageParam = null;
	// 打印LOG的标志
	private static final String TAG = FrameManager.class.getName();

	/**
	 * Routes to closeWin like "closeWin", but a missing or null first argument makes getJSONObject
	 * throw, which is reported by a toast.
	 */
	private static final String CLOSE_TO_WIN = "closeToWin";
	/**
	 * Returns true for every recognised action and false otherwise, so Cordova reports unknown
	 * actions. A JSONException from a required argument propagates to the caller, except in the
	 * two close branches, which catch it.
	 */
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext)throws JSONException {
		boolean result = true;
		if (METHOD_OPEN_FRAME.equals(action)) {
			openFrame(args.getJSONObject(0), callbackContext);

		} else if (METHOD_CLOSE_FRAME.equals(action)) {
			closeFrame(args.getString(0), callbackContext);

		} else if (METHOD_SET_FRAME_ATTR.equals(action)) {
			setFrameAttr(args.getJSONObject(0), callbackContext);
			
		} else if (METHOD_OPEN_WINDOW.equals(action)||METHOD_OPEN_WINDOW2.equals(action)) {
			openWin(args.getJSONObject(0),callbackContext);
		}else if(METHOD_CLOSE_WINDOW.equals(action)){
			JSONObject js=null;
			try{
				// isNull lets JavaScript call closeWin with no argument; closeWin then gets null
				// and closes the current window.
				js=args.isNull(0)?null:args.getJSONObject(0);
			}catch(JSONException ex){
				Toast.makeText(this.getActivity(), ex.getMessage().toString(), Toast.LENGTH_LONG).show();
				// Still returns true, so the action counts as handled even though the callback is
				// never answered.
				return result;
			}
			closeWin(callbackContext,js);
		}else if(METHOD_WIN_PARAM.equals(action)||METHOD_FRAME_PARAM.equals(action)){
			 winParam(callbackContext);
		}
		else if(METHOD_SET_REFRESH_HEADER_INFO.equals(action)){
			// Tag 1 selects the header in exeut; the footer action below passes 2.
			setRefreshHeader(args.getJSONObject(0),callbackContext,1);
		}
		else if(METHOD_REFRESH_HEADER_LOAD_DONE.equals(action)){
			// Header and footer completion share refreshDone, which ends whatever refresh the
			// container is running.
			refreshDone(callbackContext);
		}
		else if(METHOD_SET_REFRESH_FOOTER_INFO.equals(action)){
			setRefreshHeader(args.getJSONObject(0),callbackContext,2);
		}
		else if(METHOD_REFRESH_FOOTER_LOAD_DONE.equals(action)){
			refreshDone(callbackContext);
		}else if(METHOD_EXEC_SCRIPT.equals(action)) {
			execScript(args.getJSONObject(0), callbackContext);
		} else {
			// Frame-group actions and closeToWin are matched here; anything left returns false.
			if(METHOD_OPEN_GROUPFRAME.equals(action)){
				openFrameGroup(args.getJSONObject(0),callbackContext);
			}
			
			else if(METHOD_CLOSE_GROUPFRAME.equals(action)){
				closeFrameGroup(args.getString(0),callbackContext);
			}
			else if(METHOD_SET_FRAMEGROUP_INDEX.equals(action)){
				setFrameGroupAttr(args.getJSONObject(0),callbackContext);
			}
			else if(CLOSE_TO_WIN.equals(action)){
				JSONObject js=null;
				try{
					js=args.getJSONObject(0);
				}catch(JSONException ex){
					Toast.makeText(this.getActivity(), ex.getMessage().toString(), Toast.LENGTH_LONG).show();
					return result;
				}
				closeWin(callbackContext,js);
			}
			else
				result = false;
		}

		return result;
	}
	
	
	/**
	 * Same result as winParam; execute already routes "frameParam" straight to winParam.
	 */
	private void frameParam(CallbackContext callbackContext){
		winParam(callbackContext);
	}
	
	/**
	 * Ends the refresh on the YYScrollViewMain around this plugin's web view. The web view's
	 * parent is a wrapper, and the scroll container sits either one level above it (a plain frame)
	 * or two levels above it (a frame inside a group). Both levels are checked.
	 */
	private void refreshDone(CallbackContext callbackContext){
		final CallbackContext callback =callbackContext;
		
		runOnUiThread(new Runnable() {
           @Override
           public void run() {
        	    ViewGroup vg = (ViewGroup) webView.getView().getParent();
        	    //拿到ScrollView
        	    if(vg.getParent() instanceof YYScrollViewMain){
		          YYScrollViewMain fvew = (YYScrollViewMain) vg.getParent();
			 	  fvew.onRefreshComplete();
        	   }
        	    //拿到ScrollViewGroup中的ScrollView
        	  if(vg.getParent().getParent() instanceof YYScrollViewMain){
		         YYScrollViewMain fvew = (YYScrollViewMain) vg.getParent().getParent();
			 	  fvew.onRefreshComplete();
      	         }
           }
        });
        
		
		// Success is sent at once on the calling thread, before the posted runnable has run.
		callback.success();
	}
	
	/**
	 * tag 1 configures the refresh header and tag 2 the footer. The container is found the same
	 * way as in refreshDone, but on the calling thread. The work then passes through the thread
	 * pool to exeut, which posts it to the UI thread. No result is sent here; the callback
	 * receives results only from the refresh listener installed by exeut.
	 */
	private void setRefreshHeader(JSONObject args,CallbackContext callbackContext,int tag){
		final CallbackContext callback =callbackContext;
		final JSONObject arg = args;
		final int t = tag;
		ViewGroup vg = (ViewGroup) webView.getView().getParent();
		
        //拿到ScrollView
		if(vg.getParent() instanceof YYScrollViewMain){
		   final YYScrollViewMain yyScrollView = (YYScrollViewMain) vg.getParent();
	       cordova.getThreadPool().execute(new Runnable() {
			
		      @Override
		     public void run() {
			    exeut(arg, callback, t, yyScrollView);
			   }
		      });
		 }
		//拿到ScrollViewGroup中的ScrollView
		 if(vg.getParent().getParent() instanceof YYScrollViewMain){
			  final YYScrollViewMain yyScrollView = (YYScrollViewMain) vg.getParent().getParent();
		      cordova.getThreadPool().execute(new Runnable() {
				
				@Override
				public void run() {
				  	exeut(arg, callback, t, yyScrollView);
				
				}
			});
		}
	}
	/**
	 * winId chooses the window fragment. An empty frameId runs the script in that window's root
	 * frame. Example: {winId:"main", script:"a()"} loads "javascript:a()" into the root frame of
	 * "main". Failures are shown as toasts, and no callback result is sent on any path.
	 */
	private void execScript(JSONObject params, CallbackContext callbackContext) {
		String winId = params.optString("winId", "");
		final SuperSummerFragment fragment = getFragment(winId);
		if (fragment == null) {
			ToastUtils.showShort(cordova.getActivity(), "execScript Error : not found the win[id = '" + winId + "']");
			return;
		}

		String viewId = params.optString(ATTRIBUTE_FRAME_ID);
		final String script = params.optString("script");
		final FrameView frame = fragment.getFrameManager().getFrame(viewId);
		if (!TextUtils.isEmpty(viewId) && frame == null) {
			ToastUtils.showShort(cordova.getActivity(), "execScript Error : not found the frame[id = '" + viewId + "']");
			return;
		}

		cordova.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// frame can be null here only when viewId was empty, because a named frame that
				// was missing returned above; an empty script with no frame does nothing.
				if (frame == null && !TextUtils.isEmpty(script)) { // 执行 win 上的 js 脚本
					FrameView rootFrame = fragment.getFrameManager().getFrame(ID_ROOT);
					rootFrame.getWebContainer().loadUrl("javascript:" + script);
				} else if (frame != null) { // 执行 frame 上的 js 脚本
					frame.getWebContainer().loadUrl("javascript:" + script);
				}
			}
		});
	}

	/**
	 * Runs on the UI thread. Tag 2 fills and shows the footer and installs a bottom listener; tag
	 * 1 does the same for the header with a top listener. Other tag values change nothing.
	 */
	private void exeut(JSONObject args,CallbackContext callbackContext,int tag,YYScrollViewMain yyScrollView){
		final YYScrollViewMain fvew = yyScrollView;
		final CallbackContext callback =callbackContext;
		final JSONObject arg = args;
		final int t = tag;
        cordova.getActivity().runOnUiThread(new Runnable(){
      
              @Override
               public void run(){
              
        	      if(t==2){
        		    fvew.setFootData(arg);
        		    fvew.setShowFootView(true);
        		    fvew.setOnRefreshBottomListener(new YYScrollViewOnRefreshBListener(callback));
        		   
        	       }
        	      if(t==1){
        		     fvew.setHeaderData(arg);
        		     fvew.setShowHeaderView(true);
        		   
        		     fvew.setOnRefreshTopListener(new YYScrollViewOnRefreshTListener(callback));
	               }
              }
	
        });
	}
	 /**
	  * Reports each top refresh to JavaScript as an OK result carrying the number. setKeepCallback
	  * keeps the JavaScript callback registered, so every later refresh reaches it too.
	  */
	 private class YYScrollViewOnRefreshTListener implements YYScrollViewBase.OnRefreshTopListener{
		 
		 CallbackContext callbackContext = null;
		 
		 public YYScrollViewOnRefreshTListener(CallbackContext callbackContext){
			 this.callbackContext = callbackContext;
		 }
		 
		        @Override
			    public void onRefresh(int number) {
		        	
		        	PluginResult result = new PluginResult(PluginResult.Status.OK,number);
		        	result.setKeepCallback(true);
		        	callbackContext.sendPluginResult(result);
             }
      }
	 
	 /**
	  * Bottom-refresh counterpart of the top listener; it also keeps the callback alive for
	  * repeated events.
	  */
	 private class YYScrollViewOnRefreshBListener implements YYScrollViewBase.OnRefreshBottomListener{
		 CallbackContext callbackContext = null;
		 
		 public YYScrollViewOnRefreshBListener(CallbackContext callbackContext){
			 this.callbackContext = callbackContext;
		 }
		 
        @Override
	    public void onRefresh(int number) {
			
			PluginResult result = new PluginResult(PluginResult.Status.OK, number);
			result.setKeepCallback(true);
        	callbackContext.sendPluginResult(result);
      }
 }
	 
	/**
	 * Reads the current fragment's page-parameter string. An empty or null string yields {}, and
	 * text that does not parse yields an error. Example: "{\"a\":1}" succeeds with {a:1}.
	 */
	private void winParam(CallbackContext callbackContext){
		
		String pageParam = this.getFragment().getPageParam();
		if(TextUtils.isEmpty(pageParam)){
			callbackContext.success(new JSONObject());
		}else{
			try {
				callbackContext.success(new JSONObject(pageParam));
			} catch (JSONException e) {
				callbackContext.error("pageParam is not a valid json");
			}
		}
	}
	/**
	 * A missing, null or empty "id" closes the current window through the invoker. Otherwise the
	 * fragment with that id gets the whole options object. If no fragment has that id, only a
	 * toast is shown and the callback is left unanswered.
	 */
	private void closeWin(CallbackContext callbackContext,JSONObject jsonObject){
		String windId =null;
		if(jsonObject!=null){
			windId = jsonObject.optString("id", "");
		}
		
		if(TextUtils.isEmpty(windId)){
			closeCurrentWindow(callbackContext);
		}else{
			SuperSummerFragment superSummerFragment = getFragment(windId);
			if(superSummerFragment==null){
				ToastUtils.showShort(cordova.getActivity(), "closeWin Error : not found the id["+windId+"]");
			}else{
				superSummerFragment.closeWindow(jsonObject, callbackContext);
			}
		}
		
	}
	
	/**
	 * Passes null options, so the invoker closes with its defaults.
	 */
	private void closeCurrentWindow(CallbackContext callbackContext){
		SummerInvoker invoker = getSummerInvoker();
		if(invoker!=null){
			invoker.closeWindow(null, callbackContext);
		}
		else{
			callbackContext.error("Summer Invoker is null");
		}
	}
	
	/**
	 * The whole options object goes to the invoker unchanged; without an invoker, JavaScript gets
	 * an error.
	 */
	private void openWin(JSONObject jsonObject,CallbackContext callbackContext){
		SummerInvoker invoker = getSummerInvoker();
		if(invoker!=null){
			invoker.openWindow(jsonObject, callbackContext);
		}
		else{
			callbackContext.error("Summer Invoker is null");
		}
	}
	
	/**
	 * Does nothing when jsAnimation is null; missing type or subType keys arrive as empty strings.
	 */
	private void exectAnimation(Activity activity, JSONObject jsAnimation) {
		if (null != jsAnimation) {
			String type = jsAnimation.optString("type");
			String subType = jsAnimation.optString("subType");
			UMAnimation.setAnimation(activity, type, subType);
		}
	}

	/**
	 * The argument is either a bare frame id or JSON with an "id". Example: "list" fails to parse
	 * and stays "list"; "{\"id\":\"list\"}" yields "list". A JSON object whose id is null keeps
	 * the raw string. The removal runs on the calling thread, and the callback is not answered.
	 */
	private void closeFrame(String animationJson, CallbackContext callbackContext) {
		String frameId = animationJson;
		try {
			JSONObject jsAni = new JSONObject(animationJson);
			if (!jsAni.isNull(ATTRIBUTE_ID)) {
				frameId = jsAni.optString(ATTRIBUTE_ID);
			}
		} catch (Exception e) {
			// ignore exception
		}
		getFragment().removeFrame(frameId);
	}

	/**
	 * On the UI thread, every key except "id" (compared ignoring case) is applied as a string
	 * property to the frame's view. Example: {id:"f1", hidden:"true"} sets property "hidden" to
	 * "true" and then reports success.
	 */
	private void setFrameAttr(final JSONObject params, final CallbackContext callbackContext) {
		cordova.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String viewId = params.optString(ATTRIBUTE_ID);
				FrameView frame = getFragment().getFrameManager().getFrame(viewId);
				if (frame == null) {
					callbackContext.error("setFrameAttr Error : not found the frame[" + viewId + "]");
				} else {
					View parent = frame.getView();
					Iterator<?> iter = params.keys();
					while (iter.hasNext()) {
						Object key = iter.next();
						if (!key.toString().equalsIgnoreCase(ATTRIBUTE_ID)) {
							/**
							 * 设置属性：params的key值
							 */
							UMAttributeHelper.setProperty(parent, key.toString(), params.optString(key.toString()));
						}
					}
					callbackContext.success();
				}
			}
		});
	}

	/**
	 * Attached to each new frame. When its page finishes loading, it makes the frame visible. With
	 * a non-empty animation, the callback is completed by AnimationEndCallback when the animator
	 * ends; otherwise it succeeds at once.
	 */
	private static class OnPageFinishListener implements UIContainerListener {
		private JSONObject animation = null;
		private CallbackContext callback = null;
		private View frame = null;

		public OnPageFinishListener(View frame, JSONObject animation, CallbackContext callback) {
			this.frame = frame;
			this.animation = animation;
			this.callback = callback;
		}

		@Override
		public void doEvent(Object... args) {
			frame.setVisibility(View.VISIBLE);
			Log.d(TAG, "visible");

			/* fire openFrame animation */
			if (animation != null && animation.length() > 0) {
				Animator anim = AnimatorFactory.getAnimator(animation, frame);
				anim.addListener(new AnimationEndCallback(callback));

				anim.start();
			} else {
				callback.success();
			}
		}
	}

	/**
	 * CreateFrameRunner 类
	 */
	private class CreateFrameRunner implements Runnable {
		private JSONObject params = null;
		private SuperSummerFragment fragment = null;
		private CallbackContext callbackContext = null;

		public CreateFrameRunner(SuperSummerFragment fragment, JSONObject params, CallbackContext callbackContext) {
			this.callbackContext = callbackContext;
			this.fragment = fragment;
			this.params = params;
		}

		/**
		 * If the id already exists, the frame is only brought to the front and the callback gets
		 * no result. Otherwise a hidden YYScrollView is built, loaded, styled, given its
		 * page-finish listener, positioned and registered with the fragment.
		 */
		@Override
		public void run() {
			String viewId = params.optString(ATTRIBUTE_ID);
			FrameView frame = fragment.getFrameManager().getFrame(viewId);
			if (frame == null) {
				JSONObject animation = params.optJSONObject(ATTRIBUTE_ANIMATION);
				String url = params.optString("url");
				JSONObject pageParam = params.optJSONObject("pageParam");
				String opaque = params.optString("opaque");
				String bgColor = params.optString("bgColor");

				JSONObject rect = params.optJSONObject("position");
				if (rect == null) {
					// Without "position", all offsets are 0 and width and height fall back to
					// "auto".
					rect = new JSONObject();
				}
				String width = rect.optString("width");
				width = getWidth(width);
				String height = rect.optString("height");
				height = getHeight(height);

				// optInt gives 0 for absent keys; each offset is converted through
				// SummerHelper.getSize before use.
				int left = SummerHelper.getSize(rect.optInt("left"));
				int top = SummerHelper.getSize(rect.optInt("top"));
				int right = SummerHelper.getSize(rect.optInt("right"));
				int bottom = SummerHelper.getSize(rect.optInt("bottom"));

				YYScrollView web = YYScrollView.newInstance(cordova.getActivity(), fragment, viewId);
				// Kept invisible so that only OnPageFinishListener reveals it, once the page has
				// finished loading.
				web.setVisibility(View.INVISIBLE);
				web.loadUrl(url);
				
			if(pageParam != null && getFragment() != null){
				try {
						// Stores the whole params object, not just the pageParam value, on the
						// plugin's current fragment.
						getFragment().setParam(params);
						
				} catch (Exception e) {
						e.printStackTrace();
				}
			}
			 
				// An unparseable colour is logged and ignored, leaving the default background.
				if(!bgColor.equals("")){
					try {
						web.setBackgroundAll(Color.parseColor(bgColor));
					} catch (IllegalArgumentException e) {
						Log.e(TAG, "invalid bgColor: " + bgColor);
					}
				}

				// Applied after bgColor, so opaque "false" overrides any colour set above.
				if ("false".equals(opaque)) {
					web.setBackgroundAll(Color.TRANSPARENT);
				}
				Log.d(TAG, "invisible");
				
				/* add onPageFinished callback */
				web.addEventListener("onPageFinished",
						new OnPageFinishListener(web.getView(), animation, callbackContext));

				// width and height are either "auto" or a converted size string from getWidth and
				// getHeight.
				web.setRect(left, top, right, bottom, width, height);

				fragment.addFrame(viewId, web);
			} else {
				frame.getView().bringToFront();
			}
		}

		/**
		 * 获取宽度
		 */
		private String getWidth(String w) {
			// Empty gives "auto", and "auto" is kept. Any other value must parse as an int and is
			// converted, e.g. "100" becomes getSize(100) as text.
			if (TextUtils.isEmpty(w)) {
				return "auto";
			} else {
				return w.equals("auto") ? w : SummerHelper.getSize(Integer.parseInt(w)) + "";
			}
		}

		/**
		 * 获取高度
		 */
		private String getHeight(String h) {
			// Same rules as getWidth, applied to the height.
			if (TextUtils.isEmpty(h)) {
				return "auto";
			} else {
				return h.equals("auto") ? h : SummerHelper.getSize(Integer.parseInt(h)) + "";
			}
		}
	}
	/**
	 * Frame creation runs on the UI thread against the fragment current at call time.
	 */
	private void openFrame(final JSONObject params, final CallbackContext callbackContext){
		cordova.getActivity().runOnUiThread(new CreateFrameRunner(getFragment(),params,callbackContext));
	}

	
	/**
	 * Group construction and its callback handling are left to CreateGroupFrameRunner.
	 */
	private void openFrameGroup(final JSONObject params, final CallbackContext callbackContext){
		cordova.getActivity().runOnUiThread(new CreateGroupFrameRunner(cordova.getActivity(),getFragment(),params,callbackContext));
	}
	
	/**
	 * Groups are stored as frames, so closing one uses the same id parsing and removal as
	 * closeFrame.
	 */
	private void closeFrameGroup(String animationJson, CallbackContext callbackContext) {
		closeFrame(animationJson,callbackContext);
	}
	
	/**
	 * A non-empty "hidden" takes precedence over "index"; if both are empty, only success is sent.
	 * The cast expects the id to name a YYScrollViewGroup. Example: {id:"g", index:"2"} shows the
	 * third child.
	 */
	private void setFrameGroupAttr(final JSONObject params, final CallbackContext callbackContext){
		cordova.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String viewId = params.optString(ATTRIBUTE_ID);
				String index = params.optString("index");
				String hidden = params.optString("hidden");
				
				YYScrollViewGroup frame = (YYScrollViewGroup) getFragment().getFrameManager().getFrame(viewId);
				if (frame == null) {
					callbackContext.error("setFrameAttr Error : not found the frame[" + viewId + "]");
				} else {
					if(!hidden.equals("")){
						setHidden(frame,hidden);
					}else if(!index.equals("")){
						selectFrame(frame,Integer.parseInt(index));
					}
					
					callbackContext.success();
				}
			}
		});
	}
	
	/**
	 * Only "true" hides the group (GONE); any other non-empty value shows it.
	 */
	private void setHidden(YYScrollViewGroup frame,String hidden){
		if(hidden.equals("true")){
			frame.setVisibility(View.GONE);
		}else{
			frame.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Does nothing unless index is below the child count; with 3 children, index 3 gives 4<=3 and
	 * is skipped. The chosen child becomes visible and every other child is hidden.
	 */
	private void selectFrame(YYScrollViewGroup viewGroup,int index){
		if(index+1<=viewGroup.getChildCount()){
			for(int i=0;i<viewGroup.getChildCount();i++){
				if(i==index){
					viewGroup.getChildAt(i).setVisibility(View.VISIBLE);
				}
				else{
					// Skips children that are already GONE, so no redundant visibility change is
					// made.
					if(viewGroup.getChildAt(i).getVisibility()!=View.GONE){
						viewGroup.getChildAt(i).setVisibility(View.GONE);
					}
				}
			}
		}
	}
}
