/*
 * A transparent FrameLayout that hosts one WebContainer for a fragment and implements FrameView
 * mostly by forwarding lifecycle, menu, permission and activity-result calls to that container.
 * Instances come from newInstance, which attaches the fragment. The container is only created by
 * the first loadUrl call, so loadUrl must run before the methods that use web without a null
 * check.
 */
package com.draveto.summer.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.draveto.summer.core.FrameView;
import com.draveto.summer.core.UIContainerListener;
import com.draveto.summer.core.WebContainer;
import com.draveto.summer.core2.SuperSummerFragment;

public class YYFrameView extends FrameLayout implements FrameView{
	private static final String TAG=YYFrameView.class.getName();
	private WebContainer web=null;
	protected SuperSummerFragment mFragment=null;
	private final String mFrameID;
	private YYFrameView(Context context,String frameId) {
		super(context);
		initCtl();
		mFrameID=frameId;
	}
	private void initCtl(){
		this.setBackgroundColor(Color.TRANSPARENT);
	}
	
	public void setPreferencesParameter(String parameter){
		// Writes into the container's preferences, so loadUrl must have created the container
		// first.
		web.getPreferences().set("pageParam", parameter);
	}

	public void addEventListener(String eventType,UIContainerListener listener){
		web.addEventListener(eventType, listener);
	}
	
	public void loadUrl(String url){
		boolean isNeedAddView=false;
		if (web == null) {
			web=new WebContainer(this);
			web.initContainer(null);
			isNeedAddView=true;
		}
		if (url == null) {
			web.loadDefaultUrl();
		}else {
			if(url.startsWith("http://") || url.startsWith("https://")) {
	            web.loadUrl(url);
	        }
	        else {
	    		web.loadUrl(this.mFragment.getmAndroidFilePath()+url);
	        }
		}
		if(isNeedAddView){
			addView(this.web.getViewGroup(),-1,-1);
		}
	};

	@Override
	public SuperSummerFragment getFragment() {
		return this.mFragment;
	}

	@Override
	public Activity getActivity() {
		return (Activity)this.getContext();
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public WebContainer getWebContainer() {
		return this.web;
	}

	@Override
	public String getFrameID() {
		return this.mFrameID;
	}
	/**
	 * Falls back to the fragment's context when no activity is given; the fragment is stored
	 * before any loadUrl, which reads its file path.
	 */
	public static YYFrameView newInstance(Activity atc,SuperSummerFragment f,String frameId){
		YYFrameView fv=new YYFrameView((atc==null)?f.getContext():atc, frameId);
		fv.mFragment=f;
		return fv;
	}

	@Override
	public void onPause() {
		web.onPause();
	}

	@Override
	public void onResume() {
		// Guarded because the container exists only after loadUrl, and resume or start may arrive
		// earlier.
		if(web!= null){
			web.onResume();
		}
	}

	@Override
	public void onStop() {
		web.onStop();
	}

	@Override
	public void onStart() {
		if(web!= null){
			web.onStart();
		}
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
