/*
 * A frame that overlays two clickable arrow strips on the left and right edges of a full-size
 * MyGallery, with a UMGalleryAdapter feeding the gallery once a datasource is given. Property
 * setters send gallery keys to the adapter or gallery and pass the rest to a ThirdControl, which
 * also answers getProperty and holds event listeners. Tapping an item records its position and
 * raises an "onitemclick" event carrying the index and the adapter's item. The arrows move the
 * selection one step through selectPrev and selectNext.
 */
package com.galnovex.uap.um.control;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeHelper;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.control.gallery.UMGalleryAdapter;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.third.ThirdControl;
import com.galnovex.uap.um.util.BitmapUtil;

public class UMGallery extends FrameLayout implements UMControl {

	private MyGallery mGallery;
	private FrameLayout.LayoutParams galleryParams;

	private ImageView leftBtn;
	private ImageView rightBtn;
	/**
	 * Position of the last clicked item; only the item click listener updates it.
	 */
	private int nowSelectIndex;
	private UMGalleryAdapter mAdapter;

	private LinearLayout leftLayout;
	private LinearLayout rightLayout;

	private FrameLayout.LayoutParams leftParams;
	private FrameLayout.LayoutParams rightParams;
	
	/**
	 * Property key for arrow visibility: the value "false" hides both strips, and any other value
	 * shows them.
	 */
	private String BTNISGONE = "navArrowDisplay";

	/**
	 * Generic property store and event dispatcher; init, setup, getProperty, getAllProperty and
	 * setEvent all delegate to it.
	 */
	protected ThirdControl mControl = new ThirdControl(this);

	public UMGallery(Context context) {
		super(context);
		initView(context);
	}

	public UMGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public void initView(Context context) {

		mGallery = new MyGallery(context);
		leftBtn = new ImageView(context);
		rightBtn = new ImageView(context);

		galleryParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		leftParams = new FrameLayout.LayoutParams(
				UMAttributeHelper.getSize("50"),
				FrameLayout.LayoutParams.FILL_PARENT);
		rightParams = new FrameLayout.LayoutParams(
				UMAttributeHelper.getSize("50"),
				FrameLayout.LayoutParams.FILL_PARENT);
		// Each strip is 50 units wide and full height, pinned to its edge and centred vertically;
		// the 24-unit arrow icon sits centred inside it.
		leftParams.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
		rightParams.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;

		leftLayout = new LinearLayout(context);
		rightLayout = new LinearLayout(context);

		leftLayout.setGravity(Gravity.CENTER);
		rightLayout.setGravity(Gravity.CENTER);

		leftLayout.addView(leftBtn, new LayoutParams(UMAttributeHelper.getSize("24"), UMAttributeHelper.getSize("24")));
		rightLayout.addView(rightBtn, new LayoutParams(UMAttributeHelper.getSize("24"), UMAttributeHelper.getSize("24")));
		
		// Both strips share one GradientDrawable instance, so a change to it shows on both; alpha
		// 175 of 255 makes it partly see-through.
		GradientDrawable bg = new GradientDrawable();
		bg.setAlpha(175);
		leftLayout.setBackgroundDrawable(bg);
		rightLayout.setBackgroundDrawable(bg);
		
		// Children are added in this order so the strips are drawn above the gallery and get
		// touches on their area first.
		this.addView(mGallery, galleryParams);
		this.addView(leftLayout, leftParams);
		this.addView(rightLayout, rightParams);
		
		leftBtn.setBackgroundDrawable(BitmapUtil.getDrawableFromSrc("", "galleary_left.png"));
		rightBtn.setBackgroundDrawable(BitmapUtil.getDrawableFromSrc("", "galleary_right.png"));
		leftBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
		rightBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
		
		// The adapter is only created here; it is not attached to the gallery until a datasource
		// property arrives.
		mAdapter = new UMGalleryAdapter(context);
		// This must run after the gallery and both strips exist, because it registers listeners on
		// them.
		setChange();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	public void setChange() {
		mGallery.setOnItemClickListener(new MyGallery.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				nowSelectIndex = position;
				// The event args need a UMActivity, so this cast fails if the view is hosted by
				// any other Context.
				UMEventArgs args = new UMEventArgs((UMActivity) getContext());
				args.put("itemindex", nowSelectIndex);
				args.put("item", mAdapter.getItem(position));
				mControl.onEvent("onitemclick", UMGallery.this, args);
				Log.e("gallery ", "nowSelectIndex " + nowSelectIndex);
			}
		});

		leftLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mGallery.selectPrev();
			}
		});

		rightLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mGallery.selectNext();
			}
		});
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
		// Names are matched case-insensitively; a name matching none of the branches is stored
		// only in ThirdControl.
		if (name.equalsIgnoreCase("datasource")) {
			mAdapter.setDataSource(value);
			mGallery.setAdapter(mAdapter);
		} else if (name.equalsIgnoreCase("spacing")) {
			mGallery.setSpacing(UMAttributeHelper.getSize(value));
		} else if (name.equalsIgnoreCase("itemwidth")) {
			// Only an itemwidth change calls notifyDataSetChanged to redraw existing items;
			// itemheight and scaletype take effect when items are next built.
			mAdapter.setItemWidth(value);
			mAdapter.notifyDataSetChanged();
		} else if (name.equalsIgnoreCase("itemheight")) {
			mAdapter.setItemHeight(value);
		}else if(name.equalsIgnoreCase("scaletype")){
			mAdapter.setScaletype(value);
		}else if(name.equalsIgnoreCase("itemindex")){
			// A non-numeric value such as "abc" throws during parsing, so a toast is shown and the
			// gallery selection stays unchanged.
			try {
				itemindex = Integer.parseInt(value);
				mGallery.selectedItemIndex = itemindex; 
				mGallery.selectIndex();
			} catch (Exception e) {
				Toast.makeText(getContext(),"无效的itemindex ："+itemindex, Toast.LENGTH_SHORT).show();
			}
		}else if (name.equalsIgnoreCase(BTNISGONE)) {
			if (value.equalsIgnoreCase("false")) {
				leftLayout.setVisibility(View.GONE);
				rightLayout.setVisibility(View.GONE);
			}else{
				leftLayout.setVisibility(View.VISIBLE);
				rightLayout.setVisibility(View.VISIBLE);
			}
			// The arrow setting is also stored in ThirdControl, unlike the other gallery keys in
			// this method, so getProperty can return it.
			mControl.setProperty(name, value);
		} else {
			mControl.setProperty(name, value);
		}
	}
	
	private  int itemindex = 0;

	/**
	 * Keys are applied in a fixed order, so itemindex is selected after any datasource in the same
	 * set has attached the adapter; every entry is then forwarded to ThirdControl.
	 */
	public void setProperty(UMAttributeSet params) {
		if (params.containsKey("spacing")) {
			mGallery.setSpacing(UMAttributeHelper.getSize(params.get("spacing")));
		}
		if (params.containsKey("itemwidth")) {
			mAdapter.setItemWidth(params.get("itemwidth"));
			mAdapter.notifyDataSetChanged();
		}
		if (params.containsKey("datasource")) {
			mAdapter.setDataSource(params.get("datasource"));
			mGallery.setAdapter(mAdapter);
			
		}
		if(params.containsKey("itemheight")){
			mAdapter.setItemHeight(params.get("itemheight"));
		}
		if(params.containsKey("scaletype")){
			mAdapter.setScaletype(params.get("scaletype"));
		}
		if(params.containsKey("itemindex")){
			try {
				itemindex = Integer.parseInt(params.get("itemindex"));
				mGallery.selectedItemIndex = itemindex; 
				mGallery.selectIndex();
			} catch (Exception e) {
				Toast.makeText(getContext(),"无效的itemindex ："+itemindex, Toast.LENGTH_SHORT).show();
			}
		}
		if (params.containsKey(BTNISGONE)) {
			if (params.get(BTNISGONE).equalsIgnoreCase("false")) {
				leftLayout.setVisibility(View.GONE);
				rightLayout.setVisibility(View.GONE);
			}else{
				leftLayout.setVisibility(View.VISIBLE);
				rightLayout.setVisibility(View.VISIBLE);
			}
			
		}
		mControl.setProperty(params);
	}

	@Override
	public String getProperty(String name) {
		return mControl.getProperty(name);
	}

	@Override
	public String getAllProperty() {
		return mControl.toString();
	}

	@Override
	public void setEvent(String eventName, OnEventListener l) {
		mControl.setEvent(eventName, l);
	}

}
