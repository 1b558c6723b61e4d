/*
 * A pull-to-refresh indicator inflated from the pull_header layout, holding a label, a
 * last-refresh time, an arrow image and a progress bar. Callers drive it through its state
 * methods: pullToRefresh and releaseToRefresh flip the arrow with 150 ms rotations, refreshing
 * swaps the arrow for the spinner, and reset returns to the pull label. Labels and colors come
 * from the constructor arguments, or later from setHeaderOrFootData.
 */
package com.draveto.summer.control.scrollview;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galnovex.uap.um.base.UMAttributeHelper;
import com.galnovex.uap.um.util.ResourceUtil;
import com.draveto.summer.util.DateUtils;

import org.json.JSONObject;

public class YYHeaderOrFootView extends FrameLayout{

	/**
	 * Duration in milliseconds for both arrow rotations.
	 */
	final static int DEFAULT_ROTATION_ANIMATION_DURATION = 150;

	private final ViewGroup header;
	private final TextView headerText;
	private final TextView timeText;
	private final ImageView headerImage;
	private final ProgressBar headerProgress;

	/**
	 * Both rotate about the image centre (0.5, 0.5 relative to self) between 0 and -180 degrees;
	 * setFillAfter keeps the arrow at its end angle after the animation stops.
	 */
	private final Animation rotateAnimation, resetRotateAnimation;

	private String pullLabel;
	private String refreshingLabel;
	private String releaseLabel;
	private String refreshtime;
	
	private boolean timeShow =true;
	private JSONObject headerOrFootData;
	
	public YYHeaderOrFootView(Context context,int HeaderOrFooterTag,String releaseLabel,String pullLabel,String refreshingLabel) {
		super(context);
		
		setBackgroundColor(Color.TRANSPARENT);

		// Inflating with this as root attaches the layout to this view, so header is this view and
		// the lookups below search the inflated children.
		header = (ViewGroup) LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "pull_header"), this);
		headerText = (TextView) header.findViewById(ResourceUtil.getId(context, "pull_to_refresh_text"));
		
		headerImage = (ImageView) header.findViewById(ResourceUtil.getId(context, "pull_to_refresh_image"));
		headerProgress = (ProgressBar) header.findViewById(ResourceUtil.getId(context, "pull_to_refresh_progress"));
		
		timeText = (TextView)header.findViewById(ResourceUtil.getId(context, "time"));
		final Interpolator interpolator = new LinearInterpolator();
		rotateAnimation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setInterpolator(interpolator);
		rotateAnimation.setDuration(DEFAULT_ROTATION_ANIMATION_DURATION);
		rotateAnimation.setFillAfter(true);
		resetRotateAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		resetRotateAnimation.setInterpolator(interpolator);
		resetRotateAnimation.setDuration(DEFAULT_ROTATION_ANIMATION_DURATION);
		resetRotateAnimation.setFillAfter(true);
		
		this.releaseLabel = releaseLabel;
		this.pullLabel = pullLabel;
		this.refreshingLabel = refreshingLabel;
		
		// Prefix for the time text; each state update appends the current date string from
		// DateUtils.
		refreshtime = context.getString(ResourceUtil.getStringId(context, "xlistview_header_last_time"));

		// FOTTER shows the up arrow; HEADER and any other tag fall through to the down arrow.
		switch(HeaderOrFooterTag){
		case YYScrollView.FOTTER:
			headerImage.setImageResource(ResourceUtil.getDrawableId(context, "pulltorefresh_up_arrow"));
			break;
		default:
			headerImage.setImageResource(ResourceUtil.getDrawableId(context, "pulltorefresh_down_arrow"));
			break;
		}
		
	}

	/**
	 * Leaves any rotation on the arrow and the time text as they are.
	 */
	public void reset() {
		headerText.setText(pullLabel);
		headerImage.setVisibility(View.VISIBLE);
		headerProgress.setVisibility(View.GONE);
	}

	public void releaseToRefresh() {
		if(timeShow){
			timeText.setText(refreshtime+DateUtils.getStringDate());
		}
		headerText.setText(releaseLabel);
		headerImage.clearAnimation();
		headerImage.startAnimation(rotateAnimation);
	}


	public void setPullLabel(String pullLabel) {
		this.pullLabel = pullLabel;
	}




	/**
	 * Clears the arrow animation before hiding it so the spinner takes its place.
	 */
	public void refreshing() {
		if(timeShow){
			timeText.setText(refreshtime+DateUtils.getStringDate());
		}
    	headerText.setText(refreshingLabel);
		headerImage.clearAnimation();
		headerImage.setVisibility(View.INVISIBLE);
		headerProgress.setVisibility(View.VISIBLE);
	}

	public void setRefreshingLabel(String refreshingLabel) {
		this.refreshingLabel = refreshingLabel;
	}


	public void setReleaseLabel(String releaseLabel) {
		this.releaseLabel = releaseLabel;
	}

	public void pullToRefresh() {
		if(timeShow){
			timeText.setText(refreshtime+DateUtils.getStringDate());
		}
		headerText.setText(pullLabel);
		headerImage.clearAnimation();
		headerImage.startAnimation(resetRotateAnimation);
	}

	public void setTextColor(int color) {
		headerText.setTextColor(color);
	}
	/**
	 * Maps textDown to the pull label, textDo to the refreshing label and textUp to the release
	 * label. The time is hidden only when textUp is exactly "false". A color is applied only when
	 * getColor yields non-zero, so a zero result keeps the current color.
	 */
	public void setHeaderOrFootData(JSONObject headerOrFootData){
		this.headerOrFootData = headerOrFootData;
		pullLabel = headerOrFootData.optString("textDown");
		refreshingLabel = headerOrFootData.optString("textDo");
		releaseLabel = headerOrFootData.optString("textUp");
		int backcolor = UMAttributeHelper.getColor(headerOrFootData.optString("bgColor"));
		int textColor = UMAttributeHelper.getColor(headerOrFootData.optString("textColor"));
		timeShow = "false".equals(headerOrFootData.optString("textUp")) ? false:true;
		headerText.setText(pullLabel);
		if(backcolor!=0){
			header.setBackgroundColor(backcolor);
		}
		if(textColor!=0){
			headerText.setTextColor(textColor);
		}
		
	}
}
