/*
 * A FrameView whose WebContainer's web view sits inside the ScrollView of a YYScrollViewMain,
 * which wraps the page for pull-to-refresh. newInstance builds it with MATCH_PARENT frame layout
 * params and attaches the fragment and frame id. loadUrl creates the container on first use and
 * hands its web view to the wrapper. setRect and setBackgroundAll touch the web view, and the
 * lifecycle, menu and result calls forward straight to the container, so all of them need loadUrl
 * to have run.
 */
package com.draveto.summer.control.scrollview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.draveto.summer.core.FrameView;
import com.draveto.summer.core.UIContainerListener;
import com.draveto.summer.core.WebContainer;
import com.draveto.summer.core2.SuperSummerFragment;

import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.engine.SystemWebView;

public class YYScrollView extends FrameLayout implements FrameView {
	/**
	 * Header and footer tags, also read by YYHeaderOrFootView, where FOTTER selects the up arrow.
	 */
	public static final int HEADER = 1;
	public static final int FOTTER = 2;
	private static final String TAG = "com.draveto.summer.control.YYScrollView";
	private String mFrameID;
	private Rect webRect=new Rect(0,0,0,0);
	private WebContainer web=null;
	private SuperSummerFragment mFragment=null;
	private YYScrollViewMain yyScrollViewBase=null;
	private ScrollView scrollView=null;
	private CordovaPreferences mCordovaPreferences=null;
	/**
	 * -1 marks that no colour has been chosen; -1 is also 0xFFFFFFFF, opaque white, so choosing
	 * white looks the same as unset to loadUrl.
	 */
	private int backgroundAll=-1;
	private LinearLayout ll=null;
	public static YYScrollView newInstance(Activity atc,SuperSummerFragment f,String frameId){
		YYScrollView fv=new YYScrollView((atc==null)?f.getContext():atc);
		// FrameLayout.LayoutParams extends MarginLayoutParams, which setRect casts to.
		fv.setLayoutParams(new android.widget.FrameLayout.LayoutParams(-1, -1));

		fv.mFragment=f;
		fv.mFrameID=frameId;
		return fv;
		
	}
	
	@Override
	public SuperSummerFragment getFragment() {
		return this.mFragment;
	}

	@Override
	public Activity getActivity() {
		return (Activity)this.getContext();
	}
	private YYScrollView(Context context){
		// 3 matches neither HEADER nor FOTTER; it is passed on to YYScrollViewMain.
		this(context,3);
	}

	public ScrollView getRefreshableView(){
		return scrollView;
	}
	private YYScrollView(Context context,int headerOrFooter){
		super(context);
		initCtl(context,headerOrFooter);
	}
	
	private void initCtl(Context context,int headerOrFooter){
		this.setBackgroundColor(Color.WHITE);
		
		yyScrollViewBase=new YYScrollViewMain(context, headerOrFooter);
		scrollView=yyScrollViewBase.getRefreshableView();
		// setFillViewport stretches the scroll content to at least the scroll view's height, so a
		// short page still fills it.
		scrollView.setFillViewport(true);
		scrollView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
		this.addView(yyScrollViewBase,-1,-1);
	}
	public void onRefreshComplete(){
		yyScrollViewBase.onRefreshComplete();
	}
	public WebContainer getWebContainer(){
		return web;
	}
	public String getFrameID(){
		return mFrameID;
	}
	public void setPreferencesParameter(String parameter){
		web.getPreferences().set("pageParam", parameter);
	}
	

	public CordovaPreferences getPreferencesParameter(){
		return mCordovaPreferences;
	}
	public void addEventListener(String eventType,UIContainerListener listener){
		web.addEventListener(eventType, listener);
	}
	
	@Override
	public void setTouchscreenBlocksFocus(boolean touchscreenBlocksFocus) {
		super.setTouchscreenBlocksFocus(touchscreenBlocksFocus);
	}

	public void loadUrl(String url){
		if (web == null) {
			web=new WebContainer(this);
			web.initContainer(null);
			
			if(url.startsWith("http://") || url.startsWith("https://")) {
				web.loadUrl(url);
	        }
	        else {
	    		web.loadUrl(this.mFragment.getmAndroidFilePath()+url);
	        }
			scrollView.addView(this.web.getViewGroup(),-1,-1);
		}
		else {
			if(url.startsWith("http://") || url.startsWith("https://")) {
	            web.loadUrl(url);
	        }
	        else {
	    		web.loadUrl(this.mFragment.getmAndroidFilePath()+url);
	        }
		}
		// The cast assumes the container's view group is a SystemWebView.
		yyScrollViewBase.setWebView((SystemWebView)web.getViewGroup());
		
		if(backgroundAll!=-1){
			web.getViewGroup().setBackgroundColor(backgroundAll);
		}	
	}
	
	
	
	
	public void showWebView(){
	}

	@Override
	public View getView() {
		return this;
	}
	
	/**
	 * Margins are always set, and sizes follow w and h: e.g. w="auto", h="300" sets height 300 on
	 * this view, the scroll view and the web view and leaves the widths alone, while both "auto"
	 * changes the margins only.
	 */
	public void setRect(int left,int top,int right,int bottom,String w,String h){
		ViewGroup.MarginLayoutParams lp=(ViewGroup.MarginLayoutParams)this.getLayoutParams();	
		lp.leftMargin=left;
		lp.topMargin=top;
		lp.rightMargin=right;
		lp.bottomMargin=bottom;
		if(w.equals("auto")&&!h.equals("auto")){
			//只有高
			int height=Integer.parseInt(h);
			lp.height=height;
			this.scrollView.getLayoutParams().height=height;
			this.web.getViewGroup().getLayoutParams().height=height;
		}else if(!w.equals("auto")&&h.equals("auto")){
			//只有宽
			int width=Integer.parseInt(w);
			lp.width=width;
			this.scrollView.getLayoutParams().width=width;
			this.web.getViewGroup().getLayoutParams().width=width;
		}else if(!w.equals("auto")&&!h.equals("auto")){
			//宽高都有
			int width=Integer.parseInt(w);
			int height=Integer.parseInt(h);
			lp.width=width;
			lp.height=height;
			this.scrollView.getLayoutParams().width=width;
			this.scrollView.getLayoutParams().height=height;
			this.web.getViewGroup().getLayoutParams().width=width;
			this.web.getViewGroup().getLayoutParams().height=height;
		}
	}
	/**
	 * Stores the colour so a later loadUrl repaints the web view with it; the container must
	 * already exist.
	 */
	public void setBackgroundAll(int c) {
		this.backgroundAll=c;
		this.setBackgroundColor(c);
		this.yyScrollViewBase.setBackgroundColor(c);
		this.scrollView.setBackgroundColor(c);
		this.web.getViewGroup().setBackgroundColor(c);
		
	}

	@Override
	public void onPause() {
		web.onPause();
	}

	@Override
	public void onResume() {
		web.onResume();
	}

	@Override
	public void onStop() {
		web.onStop();
	}

	@Override
	public void onStart() {
		web.onStart();
	}

	@Override
	public void onDestroy() {
		web.onDestroy();
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode,
			Bundle options) {
		web.startActivityForResult(intent, requestCode, options);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		web.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		web.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return web.onOptionsItemSelected(item);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		web.onSaveInstanceState(outState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		web.onConfigurationChanged(newConfig);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		web.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
