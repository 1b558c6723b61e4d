/*
 * Root view for a UM page that also detects the soft keyboard. Page attributes arrive through
 * setProperty. Event names are registered on the owning UMActivity, and controller and namespace
 * configure it. Plugin values are kept until onLoad writes them into the activity's UM context,
 * and all other attributes go to a ThirdControl delegate, which also handles init, setup and
 * attribute sets. onLayout compares each layout's bottom edge with the largest seen so far to
 * report keyboard show and hide to a listener, and shifts the window by a top margin while the
 * keyboard is up.
 */
package com.galnovex.uap.um.core;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeHelper;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.third.ThirdControl;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;

public class UMWindow extends RelativeLayout implements UMControl {

	/**
	 * Key under which the plain plugin attribute is stored; onLoad treats that value as the whole
	 * UM context rather than as one entry.
	 */
	public static final Object CONTEXT = "CONTEXT";

	/**
	 * Filled by setProperty and read by onLoad, so plugin attributes set after onLoad are not
	 * applied.
	 */
	private HashMap<String, String> plugin = new HashMap<String, String>();

	private UMActivity activity = null;

	protected ThirdControl mControl = null;

	public UMWindow(Context ctx) {
		super(ctx);

		if (ctx == null) {
			throw new Error("UMWindow的构造参数ctx不能为空");
		}
		if (!(ctx instanceof UMActivity)) {
			throw new Error("UMWindow的构造参数ctx必须是UMActivity对象");
		}
		this.activity = (UMActivity) ctx;

		DisplayMetrics DM = new DisplayMetrics();
		this.activity.getWindowManager().getDefaultDisplay().getMetrics(DM);
		mControl = new ThirdControl(this);
		// The window starts at the full display size in pixels; moveTo casts the layout params to
		// MarginLayoutParams, which these are.
		mLayoutParams = new LinearLayout.LayoutParams(DM.widthPixels, DM.heightPixels);
		this.setLayoutParams(mLayoutParams);

	}

	@Override
	public String getProperty(String name) {
		return null;
	}

	@Override
	public void setProperty(String name, String value) {
		if (name.equalsIgnoreCase("onsensorchanged")) {
			UMActivity ctx = (UMActivity) this.getContext();
			ctx.setEvent(name, value);
		} else if (name.equalsIgnoreCase("onbackpressed")) {
			UMActivity ctx = (UMActivity) this.getContext();
			ctx.setEvent(name, value);
		} else if (name.equalsIgnoreCase("onkeydown")) {
			UMActivity ctx = (UMActivity) this.getContext();
			ctx.setEvent(name, value);
		} else if (name.equalsIgnoreCase("onrestart")) {
            UMActivity ctx = (UMActivity) this.getContext();
            ctx.setEvent(name, value);
        } else {
			// Width and height are always forced to fill before they reach the delegate.
			if (name.equalsIgnoreCase("width")) {
				value = "fill";
			}
			if (name.equalsIgnoreCase("height")) {
				value = "fill";
			}

			if (name.equalsIgnoreCase("onkeydown")) {
				UMActivity ctx = (UMActivity) this.getContext();
				ctx.setEvent(name, value);
			} else if (name.equalsIgnoreCase("plugin")) {
				plugin.put("CONTEXT", value);
			} else {
				// Example: plugin-user=abc is stored as user -> abc, keeping the case after the
				// prefix. Because the checks below are not chained to this one, the attribute also
				// reaches the delegate.
				if (name.toLowerCase().startsWith("plugin-")) {
					plugin.put(name.substring("plugin-".length()), value);
				}
				if (name.equalsIgnoreCase("controller")) {
					UMActivity ctx = this.getActivity();
					ctx.setControllerName(value);
				}  else if (name.equalsIgnoreCase("namespace")) {
					UMActivity ctx = this.getActivity();
					ctx.setNameSpace(value);
				} else {
					mControl.setProperty(name, value);
				}
			}

		}
	}

	@Override
	public void setProperty(UMAttributeSet params) {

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

	public UMActivity getActivity() {
		return this.activity;
	}

	public void onLoad() {
		Set<String> keys = plugin.keySet();
		for (String key : keys) {
			String value = plugin.get(key);
			// CONTEXT holds a String, so equals matches the key stored for the plain plugin
			// attribute.
			if (key.equals(CONTEXT)) {
				try {
					this.getActivity().setUMContext(value);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// HashMap iteration order is not defined, so the CONTEXT entry may be applied
				// before or after these single values.
				this.getActivity().getUMContext().setValue(key, value);

			}
		}
	}

	/*
	 * 键盘弹出时视图的偏移距离
	 */
	private int mOffset = 0;
	/*
	 * 键盘状态监听
	 */
	private onKybdsChangeListener mListener;
	/*
	 * 键盘状态标记
	 */
	private boolean mKeyBoard = false;
	/*
	 * 是否已经完成首次布局
	 */
	private boolean mHasInit;
	private boolean mHasKeybord;
	/*
	 * 窗口未被键盘遮挡时的最大高度
	 */
	private int mHeight;
	private LinearLayout.LayoutParams mLayoutParams;

	public static final byte KEYBOARD_STATE_INIT = -1;
	public static final byte KEYBOARD_STATE_HIDE = -2;
	public static final byte KEYBOARD_STATE_SHOW = -3;

	public void setOnKybdsChangeListener(onKybdsChangeListener listener) {
		mListener = listener;
	}

	public interface onKybdsChangeListener {
		public void onKeyBoardStateChange(int state);
	}

	public void addView(View child) {
		super.addView(child, UMAttributeHelper.convertToRelativeLayoutParamsAndSetToFill(child.getLayoutParams()));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		super.onLayout(changed, l, t, r, b);
		// Example: the first layout has bottom 1920, which becomes mHeight and reports INIT. A
		// later bottom of 1100 is lower, so SHOW is reported and the window moves by mOffset. When
		// the bottom returns to 1920, HIDE is reported and the margin goes back to 0.
		if (!mHasInit) {
			mHasInit = true;
			mHeight = b;
			if (mListener != null) {
				mListener.onKeyBoardStateChange(KEYBOARD_STATE_INIT);
			}

		} else {
			// mHeight only grows, so it holds the tallest bottom edge seen, which is taken as the
			// height without a keyboard.
			mHeight = mHeight < b ? b : mHeight;
		}
		// Fires on every layout while the bottom stays below mHeight, so listeners can receive
		// SHOW more than once.
		if (mHasInit && mHeight > b) {
			mHasKeybord = true;
			if (mListener != null) {
				mListener.onKeyBoardStateChange(KEYBOARD_STATE_SHOW);
			}
			Log.w(TAG, "show keyboard.......");
			mKeyBoard = true;
			// With no offset there is nothing to move, and because b is below mHeight the hide
			// check below could not match anyway.
			if (mOffset == 0)
				return;
			moveTo(mOffset);

		}
		if (mHasInit && mHasKeybord && mHeight == b) {
			mHasKeybord = false;
			if (mListener != null) {
				mListener.onKeyBoardStateChange(KEYBOARD_STATE_HIDE);
			}
			mKeyBoard = false;
			moveTo(0);
		}

	}

	private void moveTo(final int oset) {

		// The margin change is posted rather than applied here, so it happens after the current
		// layout pass; the Handler is bound to the calling thread's looper.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				MarginLayoutParams margin = (MarginLayoutParams) getLayoutParams();
				margin.topMargin = oset;
				setLayoutParams(margin);
			}
		}, 1);

	}

	@Override
	public String getAllProperty() {
		return this.mControl.toString();
	}

	/*
	 * 设置键盘偏移量
	 */
	public void setKeyBoardOffset(int offset) {
		// If the keyboard is already up, the new offset is applied at once; otherwise it waits for
		// the next SHOW.
		mOffset = offset;
		// 键盘状态若为显示状态实时刷新
		if (mKeyBoard) {
			moveTo(offset);
		}
	}

	private final static String TAG = "UMWindow";
}
