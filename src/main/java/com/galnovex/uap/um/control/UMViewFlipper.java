/*
 * Wraps an auto-scrolling ViewPager in a frame, with a row of indicator dots overlaid at the
 * bottom. It reports page changes as "onnextflipper" or "onpreviousflipper" events through a
 * ThirdControl. Each child passed to addView goes into the adapter's list and the pager, and gets
 * a new indicator dot. In static mode a page selection raises the event; in dynamic mode a touch
 * release does, chosen by the sign of its horizontal travel. The hasdot and flippertype settings
 * and any property not handled here are forwarded to the ThirdControl, and only the one-argument
 * constructor builds the pager, dots and listeners.
 */
package com.galnovex.uap.um.control;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.control.imageflipper.AutoScrollViewPager;
import com.galnovex.uap.um.third.ThirdControl;
import com.galnovex.uap.um.util.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

public class UMViewFlipper extends FrameLayout implements UMControl {
	private Context mContext = null;
	private ThirdControl mControl = new ThirdControl(this);
	private AutoScrollViewPager view_pager;
	private MyAdapter adapter;
	private LinearLayout ll = null;
	/**
	 * Static, like hasDot, so every instance shares the same drawables and flag.
	 */
	public static Drawable dotcurrent = BitmapUtil.getDrawableFromSrc("", "dotcurrent.png");
	public static Drawable dotothers = BitmapUtil.getDrawableFromSrc("", "dotothers.png");
	private ArrayList<ImageView> indicator_imgs = new ArrayList<ImageView>();
	List<View> list = null;
	/**
	 * Index of the selected page: onPageSelected and viewindex update it, and getProperty and the
	 * layout listener read it.
	 */
	private int currentNum = 0;
	public static boolean hasDot = false;
	/**
	 * When true the touch listener consumes each event, so the pager itself never receives it and
	 * cannot be swiped.
	 */
	private boolean isScroll = false;
	//true 是静态，false是动态
	private boolean flippertype = true;
	/**
	 * Lets the layout listener apply a nonzero currentNum only once.
	 */
	boolean globalLayout = true;
	/**
	 * Position of the last ACTION_DOWN, compared with the ACTION_UP position to find the swipe
	 * direction.
	 */
	float x = -1;
	float y = -1;
	/**
	 * Set by addView so that the next instantiateItem clears the pager's children before re-adding
	 * a page.
	 */
	private boolean clearFlag = false;
	
	String TAG = "CODE";
	
	public UMViewFlipper(Context context) {
		super(context);
		mContext = context;
		initVf(mContext);
	}

	public UMViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public UMViewFlipper(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	private void initVf(Context context) {
		this.view_pager = new AutoScrollViewPager(context);
		this.ll = new LinearLayout(context);
		list = new ArrayList<View>();
		adapter = new MyAdapter();
		view_pager.setAdapter(adapter);
		view_pager.setOnPageChangeListener(new MyListener());
		FrameLayout.LayoutParams vffp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		FrameLayout.LayoutParams llfp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		llfp.gravity = android.view.Gravity.BOTTOM | android.view.Gravity.CENTER;
		llfp.bottomMargin = 40;
		this.ll.setOrientation(LinearLayout.HORIZONTAL);
		this.ll.setGravity(Gravity.CENTER);
		this.ll.setVisibility(View.GONE);
		this.addView(this.view_pager, vffp);
		this.addView(this.ll, llfp);
		view_pager.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				// 0 and 1 are ACTION_DOWN and ACTION_UP. Example: down at x=300 and up at x=120
				// gives asetx=-180, a left swipe, so dynamic mode fires onnextflipper; a zero
				// delta counts as previous.
				if(ev.getAction()==0){
					 x=ev.getX();
					 y=ev.getY();
				}
				if(1==ev.getAction()){
					 int asetx=(int) (ev.getX()-x);
					 if(!flippertype){
						 if(asetx<0){
							 mControl.onEvent("onnextflipper", UMViewFlipper.this, null);
						 }else{
							 mControl.onEvent("onpreviousflipper", UMViewFlipper.this, null);
						 }
					 }
				}
				return isScroll;
			}
		});
		
		view_pager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// A nonzero index set before layout is applied here once layout happens, and a
				// failure falls back to page 0. After one attempt the flag stops any further
				// restores.
				if(currentNum!=0&&globalLayout){
					try {
						view_pager.setCurrentItem(currentNum, false);
					} catch (Exception e) {
						view_pager.setCurrentItem(0, false);
					}
					UMViewFlipper.this.globalLayout=false;
				}
			}
		});
		
	}

	private class MyListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		
		@Override
		public void onPageSelected(int position) {
			// The old index gives the direction: moving from 2 to 1 fires previous, and from 1 to
			// 2 fires next. Every dot is reset before the selected one is lit, so position must be
			// below the number of dots.
			int temp=currentNum;
			currentNum = position;
			for (int i = 0; i < indicator_imgs.size(); i++) {
					indicator_imgs.get(i).setImageDrawable(dotothers);
			}
			indicator_imgs.get(position).setImageDrawable(dotcurrent);
			if(flippertype){
				if(temp<position){
					mControl.onEvent("onnextflipper", UMViewFlipper.this, null);
					Log.e(TAG, "next--------- "+ position);
				}else{
					mControl.onEvent("onpreviousflipper", UMViewFlipper.this, null);
					Log.e(TAG, "previous--------- "+ position);
				}
			}
			
		}
		
	}

	@Override
	public void init() {

	}

	@Override
	public void setup() {

	}

	@Override
	public void setProperty(String name, String value) {
		if (name.equalsIgnoreCase("viewindex")) {
			try {
				// A parse or paging failure shows page 0 but leaves currentNum unchanged, and the
				// early return skips the ThirdControl.
				int index = Integer.parseInt(value);
				view_pager.setCurrentItem(index, false);
				currentNum = index;
			} catch (Exception e) {
				view_pager.setCurrentItem(0, false);
			}
			return;
		} else if (name.equalsIgnoreCase("flippertype")) {
			// Only "dynamic" changes the mode; any other value leaves it as it is.
			if (value.equalsIgnoreCase("dynamic")) {
				flippertype = false;
			}
		}else if (name.equalsIgnoreCase("hasdot")) {
			if(value.equalsIgnoreCase("true")){
				hasDot=true;
				this.ll.setVisibility(View.VISIBLE);
			}else{
				hasDot=false;
				this.ll.setVisibility(View.GONE);
			}
		}else if(name.equalsIgnoreCase("isScroll")){
			// Inverted: the value "false" makes isScroll true, which blocks swiping.
			this.isScroll=!Boolean.valueOf(value);
			return;
		}
		mControl.setProperty(name, value);
	}

	@Override
	public void setProperty(UMAttributeSet params) {
		// The key is popped so the ThirdControl never receives it, and only the value "disabled"
		// turns the pager off.
		if (params.containsKey("disabled")) {
			String val = params.pop("disabled");
			if (val.equalsIgnoreCase("disabled")) {
				this.view_pager.setEnabled(false);
			}
		}
		mControl.setProperty(params);
	}

	@Override
	public String getProperty(String name) {
		if(name.equalsIgnoreCase("viewindex")){
			return String.valueOf(currentNum);
		}
		return this.mControl.getProperty(name);
	}

	@Override
	public String getAllProperty() {
		return this.mControl.toString();
	}

	@Override
	public void setEvent(String eventName, OnEventListener l) {
		mControl.setEvent(eventName, l);
	}

	private class MyAdapter extends PagerAdapter {
		private List<View> mList = new ArrayList<View>();

		public MyAdapter() {

		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes by position from the same list instantiateItem uses, so views and positions
			// stay paired.
			container.removeView(mList.get(position)); 
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position){
			// addView puts each child straight into the pager, so those direct children are
			// cleared once here before the adapter re-adds its pages.
			if(clearFlag == true) {
				view_pager.removeAllViews();
				clearFlag = false;
			}
			
			// Removing the view first means one that is already attached is not added a second
			// time, which ViewGroup rejects.
			container.removeView(mList.get(position));
			container.addView(mList.get(position));
			return mList.get(position);
		}
		public List<View> getmList() {
			return mList;
		}
		public void setmList(List<View> mList) {
			this.mList = mList;
		}

	}
	@Override
	public void addView(View child) {
		// The child goes into both the adapter list and the pager; the flag and
		// notifyDataSetChanged then let the adapter rebuild its pages from the list.
		clearFlag = true;
		adapter.getmList().add(child);
		view_pager.addView(child);
		adapter.notifyDataSetChanged();

		// 指示器
		initIndicator();
	}
	/**
	 * 指示器
	 *
	 */
	private void initIndicator() {
		// Each call adds one 20x20 dot with 10px margins and rebuilds the whole row, lighting the
		// first dot whatever page is shown.
		ImageView imgView = new ImageView(mContext);
		LinearLayout.LayoutParams params_linear = new LinearLayout.LayoutParams(20, 20);
		params_linear.setMargins(10, 10, 10, 10);
		imgView.setLayoutParams(params_linear);
		indicator_imgs.add(imgView);
		ll.removeAllViews();
		for (int i = 0; i < indicator_imgs.size(); i++) {
			if (i == 0) {
				indicator_imgs.get(i).setImageDrawable(dotcurrent);
			} else {
				indicator_imgs.get(i).setImageDrawable(dotothers);
			}
			ll.addView(indicator_imgs.get(i));
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}
}
