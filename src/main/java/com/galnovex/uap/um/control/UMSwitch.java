/*
 * Draws an on/off toggle as a pill-shaped track with a sliding knob child view, and turns taps and
 * drags into a state change plus an "onchange" event. The knob is added on the first onDraw, once
 * the view's size is known. Touch handling moves the knob by rewriting its left margin, and
 * On()/Off() snap it to one end. mSwitchStatus is the state read by onDraw, isOn and getProperty,
 * while oldValue, captured on ACTION_DOWN, decides whether On/Off fire the event and push the
 * value to an auto-collecting binder; other properties go to the ThirdControl delegate.
 */
package com.galnovex.uap.um.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeHelper;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.binder.IBinder;
import com.galnovex.uap.um.binder.IBindingAble;
import com.galnovex.uap.um.binder.UMSwitchBinder;
import com.galnovex.uap.um.control.xswitch.XSwitchButton;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.third.ThirdControl;

public class UMSwitch extends RelativeLayout implements UMControl, IBindingAble {
	/**
	 * Fill colour of the track while on, kept until a "background" property replaces it.
	 */
	private final static int defaultColor = Color.parseColor("#0852a5");
	private String background_color, background_color_dis;
	private float lineWidth = 1.5f;
	/**
	 * mBgPaint fills the track when on, mBgOffPaint fills it when off, and mLinePaint draws the
	 * faint outline of the off track.
	 */
	Paint mBgPaint = new Paint();
	Paint mBgOffPaint = new Paint();
	Paint mLinePaint = new Paint();
	private XSwitchButton mButton = null;
	private boolean mSwitchStatus;// 开关状态 开/关
	/**
	 * -100 marks that the knob has not been laid out yet; the first onDraw replaces it with the
	 * real height.
	 */
	int mHeight = -100;
	int mWidth = 0;
	int slideHeight = 0;
	int slideWidth = 0;
	/**
	 * Gap in pixels between the knob and the track edge, applied to the top margin and to both end
	 * positions.
	 */
	int imageOffset = 1;
	/**
	 * Half the knob size, subtracted from the touch x so that the finger sits at the knob's centre
	 * rather than its left edge.
	 */
	int offset = -100;
	private boolean isMove = false;
	private int counter = 1;
	private boolean first = true;
	/**
	 * State at the start of the current touch as "true" or "false"; it stays empty until the first
	 * ACTION_DOWN, so On/Off calls before any touch never fire onchange.
	 */
	private String oldValue = "";

	public UMSwitch(Context context) {
		super(context);
		this.mSwitchStatus = false;
		init(context);
	}

	public UMSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mSwitchStatus = false;
		init(context);
	}

	public UMSwitch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mSwitchStatus = false;
		init(context);
	}

	/**
	 * Makes the view's own background transparent so only the drawn track shows, and gives it a
	 * default 51 by 32 size converted by UMAttributeHelper.getSize.
	 */
	private void init(Context context) {

		setBackgroundColor(Color.TRANSPARENT);
		mBgPaint.setColor(defaultColor);
		mBgPaint.setAntiAlias(true);

		mBgOffPaint.setColor(Color.WHITE);
		mBgOffPaint.setAntiAlias(true);

		mButton = new XSwitchButton(context);

		mLinePaint.setARGB(25, 0, 0, 0);
		mLinePaint.setStyle(Paint.Style.STROKE);
		mLinePaint.setStrokeWidth(lineWidth);
		mLinePaint.setAntiAlias(true);

		setLayoutParams(new RelativeLayout.LayoutParams(UMAttributeHelper
				.getSize("51"), UMAttributeHelper.getSize("32")));
	}

	@Override
	protected void onDraw(Canvas canvas) {

		int r = getHeight() / 2;
		int h = getHeight();
		int w = getWidth();

		// The knob can only be sized once the view has real dimensions. For example, h = 64 gives
		// slideHeight 62, slideWidth 76 and offset 31, and when on with w = 102 the knob's left
		// margin is 102 - 62 - 1 = 39.
		if (mHeight == -100) {
			mHeight = h;
			mWidth = w;
			slideHeight = mHeight - imageOffset * 2;
			slideWidth = (int) (slideHeight * 1.236842105263158d);
			RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
					slideHeight, slideHeight);
			rl.topMargin = imageOffset;
			rl.leftMargin = isOn() ? mWidth - slideHeight - imageOffset
					: imageOffset;
			mButton.setLayoutParams(rl);
			addView(mButton);
			offset = (int) (slideHeight / 2);
		}

		// Half the stroke width is inset so the outline stays inside the view bounds instead of
		// being clipped.
		float rlw = lineWidth / 2;
		// Two end circles of radius r joined by a rectangle make the pill; the off branch adds the
		// outline arcs and the top and bottom edge lines.
		if (mSwitchStatus) {
			canvas.drawCircle(r, r, r, mBgPaint);
			canvas.drawCircle(w - r, r, r, mBgPaint);
			canvas.drawRect(r, 0, w - r, h, mBgPaint);
		} else {
			canvas.drawCircle(r, r, r, mBgOffPaint);
			canvas.drawCircle(r, r, r - rlw, mLinePaint);
			canvas.drawCircle(w - r, r, r, mBgOffPaint);
			canvas.drawCircle(w - r, r, r - rlw, mLinePaint);
			canvas.drawRect(r, 0, w - r, h, mBgOffPaint);
			canvas.drawLine(r, 0 + rlw, w - r, 0 + rlw, mLinePaint);
			canvas.drawLine(r, h - rlw, w - r, h - rlw, mLinePaint);
		}
	}

	private boolean mReadonly = false;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When readonly, the event is not consumed and the switch never changes from touch.
		if (!mReadonly) {
			RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) mButton
					.getLayoutParams();
			int x = (int) ev.getX();
			x -= offset;
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Records the state before the gesture so On/Off can tell whether the final state
				// really changed.
				oldValue = mSwitchStatus + "";
				break;
			case MotionEvent.ACTION_MOVE: {
				// Clamps the knob's left edge to 0 through mWidth - mHeight, for example 0 through
				// 38 when the width is 102 and the height is 64.
				if (x > mWidth - mHeight) {
					x = mWidth - mHeight;
				}
				if (x < 0) {
					x = 0;
				}
				// On the first move the knob is widened to slideWidth while dragging; On/Off
				// restore the square size on release.
				if (!isMove) {
					isMove = true;
					rl = new RelativeLayout.LayoutParams(slideWidth, slideHeight);
					rl.topMargin = imageOffset;
					mButton.setLayoutParams(rl);
				}
				// The midpoint threshold is mWidth/2 - mHeight/2, which is 19 for a 102 by 64
				// switch. The status is restored right after invalidate(), so the committed value
				// changes only on release.
				if (x > mWidth / 2 - mHeight / 2) {
					if (!mSwitchStatus) {
						mSwitchStatus = true;
						invalidate();
						mSwitchStatus = false;
						Log.w("XSwitch", "on");
					}
				} else {
					if (mSwitchStatus) {
						mSwitchStatus = false;
						invalidate();
						mSwitchStatus = true;
						Log.w("XSwitch", "off");
					}
				}
				// rl is the knob's current layout params object, so changing its margin and
				// requesting layout moves the knob.
				rl.leftMargin = x;
				mButton.requestLayout();
				break;
			}
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// A release without a drag toggles the state; after a drag, the final position
				// against the same midpoint threshold decides it.
				if (!isMove) {
					if (mSwitchStatus) {
						if (first) {
							first = false;
						}
					}
					if (!mSwitchStatus) {
						mSwitchStatus = true;
						On();
					} else {
						mSwitchStatus = false;
						Off();
					}
				} else {
					isMove = false;
					if (x > mWidth / 2 - mHeight / 2) {
						mSwitchStatus = true;
						On();
					} else {
						mSwitchStatus = false;
						Off();
					}
				}
				invalidate();
				break;
			}
			return true;
		}
		return false;
	}

	public boolean ismSwitchStatus() {
		return mSwitchStatus;
	}

	public void setmSwitchStatus(boolean mSwitchStatus) {
		this.mSwitchStatus = mSwitchStatus;
	}

	/**
	 * Fires onchange only when the caller has already set mSwitchStatus to true and the touch
	 * began off. The touch path does this, while setProperty calls On() with the status still
	 * false, so it never fires.
	 */
	public void On() {
		if (mSwitchStatus) {
			// fire onchange only if the value was off when the touch began
			UMEventArgs args = null;
			if (getContext() instanceof UMActivity) {
				args = new UMEventArgs((UMActivity) getContext(), "value", "on");
			}
			if (oldValue.equals("false"))
			{
				collectData(mSwitchStatus);
				mControl.onEvent("onchange", UMSwitch.this, args);
			}
		}

		mSwitchStatus = true;
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
				slideHeight, slideHeight);
		rl.topMargin = imageOffset;
		mButton.setLayoutParams(rl);
		// Assigned after setLayoutParams, which still works because the same params object is
		// mutated before requestLayout.
		rl.leftMargin = mWidth - rl.width - imageOffset;
		mButton.requestLayout();
	}

	public void Off() {
		// Mirror of On(): fires onchange only if the status is already false and the touch began
		// on, then snaps the knob to the left end.
		if (!mSwitchStatus) {
			// fire onchange only if the value was on when the touch began
			UMEventArgs args = null;
			if (getContext() instanceof UMActivity) {
				args = new UMEventArgs((UMActivity) getContext(), "value",
						"off");
			}
			if (oldValue.equals("true"))
			{
				collectData(mSwitchStatus);
				mControl.onEvent("onchange", UMSwitch.this, args);
			}
		}

		mSwitchStatus = false;
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
				slideHeight, slideHeight);
		rl.topMargin = imageOffset;
		mButton.setLayoutParams(rl);
		rl.leftMargin = 0 + imageOffset;
		mButton.requestLayout();
	}

	/**
	 * Sends "true" or "false" to the binder only when one exists and it auto-collects.
	 */
	private void collectData(boolean value) {
		IBinder binder = this.getBinder();

		if (binder != null) {
			if (binder.isAutoCollect()) {
				binder.dataCollect(value + "");
			}
		}
	}

	@Override
	public void setProperty(String name, String value) {
		// Accepts on/true or off/false in any case and ignores other values, storing the
		// normalised "on"/"off" in the delegate's attributes.
		if (name.equalsIgnoreCase("value")) {
			if (value.equalsIgnoreCase("on") || value.equalsIgnoreCase("true")) {
				if (!isOn()) {
					On();
					invalidate();
				}
				mControl.getAttributes().add("value", "on");
			} else if (value.equalsIgnoreCase("off")
					|| value.equalsIgnoreCase("false")) {
				if (isOn()) {
					Off();
					invalidate();
				}
				mControl.getAttributes().add("value", "off");
			}
		} else if (name.equalsIgnoreCase("background")) {
			try {
				mBgPaint.setColor(Color.parseColor(value));
				invalidate();
			} catch (Exception e) {
			}
		} else if (name.equalsIgnoreCase("background-color-dis")) {
			try {
				mBgPaint.setColor(Color.parseColor(value));
				invalidate();
			} catch (Exception e) {
			}
		} else if (name.equalsIgnoreCase("disabled")) {
			try {
				// Any value other than "false" disables touch, including an empty string.
				if (value.equalsIgnoreCase("false")) {
					Log.e("yyy", "mReadonly true");
					mReadonly = false;
				} else {
					mReadonly = true;
				}
			} catch (Exception e) {
			}
		} else if (name.equalsIgnoreCase("readonly")) {
			try {
				// Boolean.parseBoolean gives true only for "true" in any case, so any other text
				// enables touch.
				boolean b = Boolean.parseBoolean(value);
				mReadonly = b;
			} catch (Exception e) {
			}
		} else if (name.equalsIgnoreCase("left")
				|| name.equalsIgnoreCase("top")) {
			mControl.setProperty(name, value);
		} else if (name.equalsIgnoreCase("padding-right")
				|| name.equalsIgnoreCase("padding-left")) {
			// Padding properties clear all padding instead of being forwarded to the delegate.
			setPadding(0, 0, 0, 0);
		} else {
			mControl.setProperty(name, value);
		}


	}

	/**
	 * Forces the 51 by 32 size through the delegate and removes width and height from params, so
	 * the final forward cannot override it. "background" is popped, so the delegate never receives
	 * it.
	 */
	@Override
	public void setProperty(UMAttributeSet params) {
		UMAttributeSet hw = new UMAttributeSet();
		hw.add("height", "32");
		hw.add("width", "51");
		mControl.setProperty(hw);

		params.pop("width");
		params.pop("height");
		if (params.containsKey("value")) {
			setProperty("value", params.get("value"));
		}
		if (params.containsKey("background")) {
			String tmp = new String(params.pop("background"));
			background_color = tmp;
			setProperty("background", tmp);
		}
		if (params.containsKey("background-color-dis")) {
			String tmp = new String(params.get("background-color-dis"));
			background_color_dis = tmp;
			setProperty("background-color-dis", tmp);
		}
		if (params.containsKey("readonly")) {
			setProperty("readonly", params.get("readonly"));
		}
		if (params.containsKey("disabled")) {
			String vv = params.get("disabled");
			setProperty("disabled", vv);
		}
		if (params.containsKey("visible")) {
			// "false" hides the switch but keeps its space, "gone" removes it, and any other value
			// shows it.
			if (params.get("visible").equalsIgnoreCase("false")) {
				setVisibility(INVISIBLE);
			} else if (params.get("visible").equalsIgnoreCase("gone")) {
				setVisibility(GONE);
			} else {
				setVisibility(VISIBLE);
			}
		}
		if (params.containsKey("display")) {
			String value = params.get("display");
			if (value.equals("none")) {
				setVisibility(GONE);
			} else if (value.equals("block")) {
				// "block" restores visibility only from GONE, so a switch made invisible through
				// "visible" stays hidden.
				if (getVisibility() == GONE) {
					setVisibility(VISIBLE);
				}
			}
		}
		mControl.setProperty(params);
	}

	@Override
	public void setEvent(String eventName, OnEventListener l) {
		mControl.setEvent(eventName, l);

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
	public String getProperty(String name) {
		if (name.equalsIgnoreCase("disabled")) {
			// Reflects mReadonly, so setting readonly to true also reports disabled as "true".
			return mReadonly ? "true" : "false";
		} else if (name.equalsIgnoreCase("value")) {
			return isOn() ? "on" : "off";
		} else if (name.equalsIgnoreCase("background")) {
			return background_color;
		} else if (name.equalsIgnoreCase("background-color-dis")) {
			return background_color_dis;
		} else {
			return mControl.getProperty(name);
		}
	}

	public boolean isOn() {
		return mSwitchStatus;
	}

	@Override
	public String getAllProperty() {
		return mControl.toString();
	}

	/**
	 * Delegate holding the generic attributes, event listeners and binder for this control.
	 */
	protected ThirdControl mControl = new ThirdControl(this);

	@Override
	public IBinder getBinder(boolean isCreate) {
		return mControl.getBinder(this, UMSwitchBinder.class, isCreate);
	}

	@Override
	public IBinder getBinder() {
		return mControl.getBinder(this, UMSwitchBinder.class);
	}

	@Override
	public void setBinder(IBinder binder) {
		mControl.setBinder(binder);
	}

}
