/*
 * Builds, or reuses, a group of scrollable web frames described by a JSON object. When the
 * fragment's frame manager has no frame for the group id, it creates a YYScrollViewGroup and sizes
 * it from the position object. It then adds one hidden YYScrollView per entry in frames, shows the
 * child at index and registers the group with the fragment; otherwise it brings the existing group
 * to the front. Each child reports its page load through OnGroupPageFinishListener, which
 * completes the Cordova callback either straight away or after an animation.
 */
package com.draveto.summer.control.scrollgroupview;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.galnovex.uap.um.animation.AnimatorFactory;
import com.draveto.summer.control.scrollview.YYScrollView;
import com.draveto.summer.core.UIContainerListener;
import com.draveto.summer.core2.SuperSummerFragment;
import com.draveto.summer.util.AnimationEndCallback;
import com.draveto.summer.util.SummerHelper;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateGroupFrameRunner implements Runnable {

	private JSONObject params=null;
	private SuperSummerFragment fragment=null;
	private CallbackContext callbackContext=null;
	private Activity atc=null;
	private SuperSummerFragment mFragment=null;
	public CreateGroupFrameRunner(Activity atc,SuperSummerFragment frg,JSONObject p,CallbackContext cb){

		this.callbackContext=cb;
		this.fragment=frg;
		this.params=p;
		this.atc=atc;
		this.mFragment = frg;
	}
	@Override
	public void run() {
		YYScrollViewGroup frameViewGroup=null;
		String groupId=params.optString("id");
		// The cast assumes any frame registered under this id is a YYScrollViewGroup.
		frameViewGroup=(YYScrollViewGroup)fragment.getFrameManager().getFrame(groupId);
		if(frameViewGroup==null){
			frameViewGroup=new YYScrollViewGroup(atc);
			String scrollEnabled=params.optString("scrollEnabled");
			String background=params.optString("background");
			String index=params.optString("index");
			JSONObject position=params.optJSONObject("position");
			if(position==null){
				position=new JSONObject();
			}
			JSONObject animation=params.optJSONObject("animation");
			JSONObject pageParam=params.optJSONObject("pageParam");
			String width=getWidth(position.optString("width"));//"width":"auto"是表示自适应
			String height=getHeight(position.optString("height"));//"height":"auto"是表示自适应
			
			// Missing offsets read as 0 from optInt before SummerHelper.getSize converts them.
			int left=SummerHelper.getSize(position.optInt("left"));
			int top=SummerHelper.getSize(position.optInt("top"));
			int right=SummerHelper.getSize(position.optInt("right"));
			int bottom=SummerHelper.getSize(position.optInt("bottom"));
			if(!background.equals("")){
				frameViewGroup.setBackgroundColor(Color.parseColor(background));
			}
			frameViewGroup.setRect(left,top,right,bottom,width,height);
			JSONArray frames=params.optJSONArray("frames");
			for(int i=0;i<frames.length();i++){
				JSONObject mFrame=(JSONObject)frames.opt(i);
				String frameId=mFrame.optString("id");
				String frameUrl=mFrame.optString("url");
				String frameBgColor=mFrame.optString("bgColor");
				String hidden=mFrame.optString("hidden");	
				YYScrollView web=YYScrollView.newInstance(atc, fragment, frameId);
				web.loadUrl(frameUrl);	
			    // 回滚参数到param对象中
				if (pageParam!=null && mFragment!=null) {
					try {
						mFragment.getParam().put("pageParam", pageParam);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if(!frameBgColor.equals("")){
					web.setBackgroundAll(Color.parseColor(frameBgColor));
				}
				web.setVisibility(View.GONE);//将所有的子Frame隐藏
				// Every child gets its own listener sharing one callback, so each child page that
				// finishes loading triggers it.
				web.addEventListener("onPageFinished", new OnGroupPageFinishListener(web.getView(),animation, callbackContext));
				// Children get zero margins but the group's width and height strings, so an "auto"
				// side leaves that dimension unchanged.
				web.setRect(0, 0, 0, 0, width, height);
				frameViewGroup.addView(web, -1, -1);
			}
			if(!index.equals("")){
				// index is a zero-based child position; a non-numeric value throws
				// NumberFormatException.
				frameViewGroup.getChildAt(Integer.parseInt(index)).setVisibility(View.VISIBLE);
			}
		 	fragment.addFrame(groupId, frameViewGroup);
		}else{
			frameViewGroup.getView().bringToFront();
		}
		
	}
	
	public class  OnGroupPageFinishListener implements UIContainerListener{
		private JSONObject animation=null;
		private CallbackContext callback=null;
		private View _frame=null;
		public OnGroupPageFinishListener(View frame,JSONObject anim,CallbackContext cb){
			this._frame=frame;
			this.animation=anim;
			this.callback=cb;
		}
		@Override
		public void doEvent(Object... args) {
			
			// A non-empty animation object becomes an Animator on the page's view, and the
			// callback runs through AnimationEndCallback once it ends; an empty or absent one
			// succeeds at once.
			if(animation!=null && animation.length()>0){			
				Animator anim=AnimatorFactory.getAnimator(animation, _frame);
	        	anim.addListener(new AnimationEndCallback(callback));
	        	anim.start();
			}else{
				callback.success();
			}
			
		}
	}
	/**
	 * Turns the position width into the string setRect expects: empty or "auto" gives "auto", and
	 * a number like "100" gives SummerHelper.getSize(100) as text; any other text throws
	 * NumberFormatException. getHeight works the same way.
	 */
	private String getWidth(String mWidth) {
		if(TextUtils.isEmpty(mWidth)){
			return "auto";
		}else{
			if(mWidth.equals("auto")){
				return mWidth;
			}else{
				return SummerHelper.getSize(Integer.parseInt(mWidth))+"";
			}
		}
	}
	private String getHeight(String mHeight) {
		if(TextUtils.isEmpty(mHeight)){
			return "auto";
		}else{
			if(mHeight.equals("auto")){
				return mHeight;
			}else{
				return SummerHelper.getSize(Integer.parseInt(mHeight))+"";
			}
		}	
	}
}
