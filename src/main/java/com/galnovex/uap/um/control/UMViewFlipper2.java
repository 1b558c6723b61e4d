/*
 * Shows children in a ViewFlipper with a row of small dots at the bottom and turns horizontal
 * flings into page turns. Each turn raises "onnextflipper" or "onpreviousflipper" through a
 * ThirdControl. Touches reach a GestureDetector through dispatchTouchEvent, the flipper's touch
 * listener and onTouchEvent. onFling moves the flipper and keeps currentImg, the index of the lit
 * dot, in step, wrapping at either end. The stative style lights dots and slides pages with push
 * animations, while dynamic hides dots; setDisplayedView leaves a pending index that the next
 * fling adopts, and only the one-argument constructor builds the flipper and detector.
 */
package com.galnovex.uap.um.control;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.third.ThirdControl;
import com.galnovex.uap.um.util.BitmapUtil;
import com.galnovex.uap.um.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class UMViewFlipper2 extends FrameLayout implements View.OnTouchListener,
		GestureDetector.OnGestureListener,UMControl  {
	private Context mContext = null;
	ThirdControl mControl = new ThirdControl(this);
	private static final String NEXT_FLIPPER = "onnextflipper";
	private static final String PREVIOUS_FLIPPER = "onpreviousflipper";
	private ViewFlipper vf = null;
	private LinearLayout ll = null;
	/**
	 * One dot per flipper child, in the same order, each added by addView.
	 */
	private List<ImageView> imgviewList = null;
	/**
	 * Index of the lit dot, moved by onFling with wraparound.
	 */
	private int currentImg = 0;
	private GestureDetector mGestureDetector = null;
	Drawable dotcurrent = BitmapUtil.getDrawableFromSrc("", "flipper_dotcurrent.png");
	Drawable dotothers = BitmapUtil.getDrawableFromSrc("", "flipper_dotothers.png");
	public state flipperStyle=state.stative;
	/**
	 * Pending index from setDisplayedView, where -1 means none. In stative style the next fling
	 * copies it into currentImg, and every fling resets it to -1.
	 */
	private int index=-1;
	private boolean fling;//判断用户是否手动触屏滑动
	private boolean isfling=true;//全局控制滑动事件是否被处理
	private boolean canFlip=true;	//是否可翻页
	public UMViewFlipper2(Context context) {
		super(context);
		mContext = context;
		initVf(mContext);
	}

	public UMViewFlipper2(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public UMViewFlipper2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	private void initVf(Context context) {
		this.vf = new ViewFlipper(context);
		this.ll = new LinearLayout(context);
		FrameLayout.LayoutParams vffp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		FrameLayout.LayoutParams llfp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		llfp.gravity = android.view.Gravity.BOTTOM | android.view.Gravity.CENTER;
		llfp.bottomMargin = 30;
		this.ll.setOrientation(LinearLayout.HORIZONTAL);
		this.ll.setGravity(Gravity.CENTER);

		this.imgviewList = new ArrayList<ImageView>();
		this.mGestureDetector = new GestureDetector(this);
		vf.setOnTouchListener(this);
		vf.setClickable(true);
		this.addView(vf, vffp);
		this.addView(this.ll, llfp);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		float xFrom = e1.getX(), yFrom = e1.getY();
		float xTo = e2.getX(), yTo = e2.getY();
		boolean isEvent = false;
		// A fling to the next page needs more than 60px of leftward travel and less than 50px of
		// vertical drift. Example: from (400,200) to (300,220) gives 100 and 20, so the page
		// turns; from (400,200) to (300,260) drifts 60 and is ignored.
		if (xFrom - xTo > 60 && (Math.abs(yFrom - yTo) < 50)) {

			// Dynamic style hides the old dot with alpha 0. Stative style unlights it, first
			// syncing currentImg to any pending index.
			if(flipperStyle==UMViewFlipper2.state.dynamic){
				imgviewList.get(currentImg).setAlpha(0);
				
			}else if(index>=0){
				currentImg=index;
				imgviewList.get(currentImg).setImageDrawable(dotothers);
			}else{
				imgviewList.get(currentImg).setImageDrawable(dotothers);
			}
			if(flipperStyle!=UMViewFlipper2.state.dynamic){
				vf.setInAnimation(getContext(), ResourceUtil.getAnimId(getContext(),
						"push_left_in"));
				vf.setOutAnimation(getContext(), ResourceUtil.getAnimId(getContext(),
						"push_left_out"));
			}
			if(flipperStyle==UMViewFlipper2.state.dynamic){
				// When a dynamic-style fling leaves the last child, auto-flipping stops before the
				// flipper wraps to the first.
				if(vf.getDisplayedChild()==vf.getChildCount()-1){
					vf.stopFlipping();
				}
				if(canFlip){
					vf.showNext();
				}
			}else if(canFlip){
				vf.showNext();
			}
			
			// With flipping disabled the dot stays where it is, yet the event below still fires.
			if(canFlip){
				if (currentImg == imgviewList.size() - 1) {
					currentImg = 0;
				} else {
					currentImg++;
				}
			}
			if(flipperStyle==UMViewFlipper2.state.dynamic){
				imgviewList.get(currentImg).setAlpha(0);
			}else{
				imgviewList.get(currentImg).setImageDrawable(dotcurrent);
			}
			mControl.onEvent(NEXT_FLIPPER, this, null);
			fling = true;
			// Makes the next onInterceptTouchEvent claim one event for this layout.
			isfling = false;
			index=-1;
			isEvent = true;
		} else if (xTo - xFrom > 60 && (Math.abs(yFrom - yTo) < 50)) {
			
			if(flipperStyle==UMViewFlipper2.state.dynamic){
				imgviewList.get(currentImg).setAlpha(0);
				
			}else if(index>=0){
				currentImg=index;
				imgviewList.get(currentImg).setImageDrawable(dotothers);
			}else{
				imgviewList.get(currentImg).setImageDrawable(dotothers);
			}
			if(flipperStyle!=UMViewFlipper2.state.dynamic){
				vf.setInAnimation(getContext(), ResourceUtil.getAnimId(getContext(),
						"push_right_in"));
				vf.setOutAnimation(getContext(), ResourceUtil.getAnimId(getContext(),
						"push_right_out"));
			}
			if(flipperStyle==UMViewFlipper2.state.dynamic){
				if(vf.getDisplayedChild()==0){
					vf.stopFlipping();
				}
				if(canFlip){
					vf.showPrevious();
				}
			}else if(canFlip){
				vf.showPrevious();
			}
			if(canFlip){
				if (currentImg == 0) {
					currentImg = imgviewList.size() - 1;
				} else {
					currentImg--;
				}
			}
			if(flipperStyle==UMViewFlipper2.state.dynamic){
				imgviewList.get(currentImg).setAlpha(0);
			}else{
				imgviewList.get(currentImg).setImageDrawable(dotcurrent);
			}
			mControl.onEvent(PREVIOUS_FLIPPER, this, null);
			index=-1;
			fling = true;
			isfling = false;
			isEvent = true;
		}
		return isEvent;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Feeds the detector and claims only ACTION_MOVE, so down and up events pass back to the
		// parent.
		super.onTouchEvent(event);
		this.mGestureDetector.onTouchEvent(event);
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			return true;
		case MotionEvent.ACTION_UP:
			return false;
		case MotionEvent.ACTION_DOWN:
			return false;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees every event before the children do, and returning true keeps this
		// layout receiving the rest of the gesture.
		mGestureDetector.onTouchEvent(ev);
		super.dispatchTouchEvent(ev);
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mGestureDetector != null) {
			// After a fling, the next event is intercepted once and the flag is reset. With a null
			// detector, as after the attribute constructors, the default behaviour applies.
			if (!isfling) {
				isfling = true;
				return true;
			}
		} else {
			return super.onInterceptTouchEvent(ev);
		}
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		vf.setClickable(true);
		return false;
	}
	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		Log.v("tag",
				new StringBuilder().append(e1.getX()).append("---")
						.append(e2.getX()).append("---").append(distanceX)
						.append("---").append(distanceY).toString());
		// distanceX is the travel since the previous scroll callback and is positive when the
		// finger moves left. A jump of more than 100px flips the page directly, without moving the
		// dots or firing events.
		if (distanceX > 100) {
			vf.showNext();
		} else if (distanceX < -100) {
			vf.showPrevious();
		}
		return true;
	}
	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public void init() {
		mControl.init();
		
	}

	@Override
	public void setup() {
		mControl.setup();
	}

	@Override
	public void setProperty(String name, String value) {
		if (name.equalsIgnoreCase("viewindex")) {
			try {
				// Any failure, whether from parsing or an index out of range, shows child 0 and
				// returns without forwarding to the ThirdControl.
				int index = Integer.parseInt(value);
				setDisplayedView(index);
			} catch (Exception e) {
				vf.setDisplayedChild(0);
			}
			return;
		}
		else if(name.equalsIgnoreCase("flippertype")){
			if(value.equalsIgnoreCase("stative")){
				flipperStyle=UMViewFlipper2.state.stative;
			}else if(value.equalsIgnoreCase("dynamic")){
				flipperStyle=UMViewFlipper2.state.dynamic;
			}
		}else if(name.equalsIgnoreCase("flipperappointed")){
			
			// The check compares the flipper's current view with this layout's own child at that
			// index, not the flipper's child. A non-numeric value throws.
			int index = Integer.parseInt(value);
			if (vf.getCurrentView().equals(getChildAt(index))) {
				return;
			}
			vf.setDisplayedChild(index);
		}
		mControl.setProperty(name, value);
	}

	@Override
	public void setProperty(UMAttributeSet params) {
		if (params.containsKey("disabled")) {
			String val = params.pop("disabled");
			// The key is popped so the ThirdControl never sees it, and the value "disabled" stops
			// onFling from turning pages.
			if (val.equalsIgnoreCase("disabled")) {
				this.canFlip=false;
			}
		}
		mControl.setProperty(params);
	}

	@Override
	public String getProperty(String name) {
		return mControl.getProperty(name);
	}

	@Override
	public void setEvent(String eventName, OnEventListener l) {
		mControl.setEvent(eventName, l);
	}

	@Override
	public void addView(View child) {
		vf.addView(child);
		// The child is made non-clickable. Its dot is 8x8 with 4px margins and, in stative style,
		// is lit only if the child is the one now displayed, so the first child added gets the lit
		// dot.
		child.setClickable(false);
		ImageView iv = new ImageView(mContext);
		if(flipperStyle!=UMViewFlipper2.state.dynamic){
			iv.setImageDrawable(dotothers);
		}
		if (vf.getCurrentView().equals(child)&&flipperStyle!=UMViewFlipper2.state.dynamic) {
			iv.setImageDrawable(dotcurrent);
		}
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(8, 8);
		lp.setMargins(4, 4, 4, 4);
		iv.setLayoutParams(lp);
		ll.addView(iv);
		imgviewList.add(iv);
	}

	public View getChildViewAt(int index) {
		return vf == null ? null : vf.getChildAt(index);
	}

	public void setDisplayedView(int index) {
		// Stored for the next fling; currentImg itself is not changed here. The loop resets one
		// dot per flipper child, so imgviewList must hold at least that many dots.
		this.index=index;
		if (vf != null) {
			vf.setDisplayedChild(index);
			for (int i = 0; i < vf.getChildCount(); i++) {
				imgviewList.get(i).setImageDrawable(dotothers);
			}
			imgviewList.get(index).setImageDrawable(dotcurrent);
		}
	}

	public View getCurrent() {
		return vf == null ? null : vf.getCurrentView();
	}

	@Override
	public String getAllProperty() {
		return this.mControl.toString();
	}
	/**
	 * stative uses dot drawables and push animations; dynamic hides dots and stops auto-flipping
	 * when a fling leaves an end child.
	 */
	public enum state{
		stative,dynamic
	}	
}
