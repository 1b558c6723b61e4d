/*
 * Lets attribute strings configure Android views and bind handler names to view events.
 * createControl parses its arguments into a UMAttributeSet, then either gives the set to a
 * UMThirdControl with lowercased names or wraps the view in a ThirdControl.
 * isEventAndProcessTheEvent maps event attribute names to listeners that later forward the stored
 * handler name to ActionProcessor.execView or UMActivity.run. Focus and change handlers share one
 * SimpleFocusChangeEvent per view, and gesture attributes share one detector-backed touch
 * listener, marked by the control's "detector" property. A binder can be attached per wrapper,
 * built by reflection on demand.
 */
package com.galnovex.uap.um.third;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.base.UMThirdControl;
import com.galnovex.uap.um.binder.IBinder;
import com.galnovex.uap.um.common.Common;
import com.galnovex.uap.um.core.ActionProcessor;
import com.galnovex.uap.um.core.IUMContextAccessor;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.core.impl.ControlObject;

import java.io.File;
import java.lang.reflect.Constructor;

/**
 * Wraps a plain View as a ControlObject and holds at most one IBinder for it.
 */
public final class ThirdControl extends ControlObject {

	/**
	 * Splits key from value in the single-string attribute form "key=value;key=value".
	 */
	public static final String EQUALS = "=";

	public static final String ON = "on";
	public static final String JAVASCRIPT_PREFIX = "javascript:";
	public static final String ON_CLICK = "onclick";
	public static final String ON_LONG_CLICK = "onlongclick";
	public static final String ON_CHANGE = "onchange";
	public static final String ON_FOCUS = "onfocus";
	public static final String ON_FOCUS_CHANGE = "onFocusChange";
	public static final String ON_KEY_PRESS = "onKeyPress";
	public static final String ON_TOUCH = "onTouch";
	public static final String ON_INTERCEPT_TOUCH = "onInterceptTouch";
	public static final String ON_SWIPE_LEFT = "onswipeLeft";
	public static final String ON_SWIPE_RIGHT = "onswipeRight";
	public static final String ON_SWIPE_UP = "onswipeUp";
	public static final String ON_SWIPE_DOWN = "onswipeDown";
	public static final String ON_DOUBLE_TAP = "ondoubleTap";
	
	/**
	 * A file name that starts with this separator is used as an absolute path in getFile.
	 */
	public static final String PREFIX = "/";

	/**
	 * Null until getBinder creates it or setBinder assigns it.
	 */
	private IBinder mBinder = null;

	public ThirdControl(View control) {
		super(control);
	}

	/**
	 * An id of zero or less leaves the view's id unchanged. For a UMThirdControl, names are
	 * lowercased and trimmed but values are kept as given, and init runs before the properties are
	 * applied. Any other view is wrapped in a new ThirdControl that gets the names unchanged. The
	 * same view object is returned.
	 */
	public static View createControl(View control, int id, String... args) {
		if (id > 0) {
			control.setId(id);
		}

		UMAttributeSet attrbuteSet = getAttributeSet(args);
		if(control instanceof UMThirdControl) {
			UMAttributeSet tmp = new UMAttributeSet();
			UMThirdControl thirdcontrol = (UMThirdControl)control;
			for(String name: attrbuteSet.keySet()) {
				String value = attrbuteSet.get(name);
				tmp.add(name.toLowerCase().trim(), value);
			}
			thirdcontrol.init();
			thirdcontrol.setProperty(tmp);
		}else {
			ThirdControl weexControl = new ThirdControl(control);
			weexControl.setProperty(attrbuteSet);
		}
		return control;
	}

	/**
	 * Exactly one argument is parsed as a "k=v;k=v" string. Any other count, including zero, goes
	 * to the UMAttributeSet constructor.
	 */
	private static UMAttributeSet getAttributeSet(String... args) {
		if (args.length == 1) {
			return convertToUMAttributeSet(args[0]);
		}
		return new UMAttributeSet(args);
	}

	public static boolean isEventAndProcessTheEvent(View control, String name,
			String value) {
		return isEventAndProcessTheEvent(control, name, value, null);
	}

	/**
	 * Returns true only when the name is a recognised event and a listener was installed. A null
	 * or empty value returns false without touching the view. The specific names are checked
	 * before the generic "on" prefix, so "onclick" gets a click listener and not setEvent. All
	 * checks ignore case except that final prefix test, which is case-sensitive.
	 */
	public static boolean isEventAndProcessTheEvent(View control, String name,
			String value, UMEventArgs args) {
		boolean result = false;
		if (!TextUtils.isEmpty(value)) {
			// 点击事件
			if (name.equalsIgnoreCase(ON_CLICK)) {
				// Replaces any earlier click listener, so a second onclick overwrites the first.
				control.setOnClickListener(new SimpleClickEvent(value, args));
				result = true;
			} else if (name.equalsIgnoreCase(ON_KEY_PRESS)) {
				control.setOnKeyListener(new SimleOnKeyListenerEvent(value,
						args));
				result = true;
			} else if (name.equalsIgnoreCase(ON_LONG_CLICK)) {
				// The configured args are not passed to long-click handlers.
				control.setOnLongClickListener(new SimpleLongClickEvent(value));
				result = true;
			} else if (isFocusEvent(name)) {
				// Focus and change share one listener so that setting one does not drop the other.
				SimpleFocusChangeEvent simpleFocusChangeEvent = getFocusChangeEvent(control);
				simpleFocusChangeEvent.addFocusEvent(value, args);
				result = true;
			} else if (ON_CHANGE.equalsIgnoreCase(name)) {
				SimpleFocusChangeEvent simpleFocusChangeEvent = getFocusChangeEvent(control);
				simpleFocusChangeEvent.addChangeEvent(value, args);
				result = true;
			} else if (name.equalsIgnoreCase(ON_INTERCEPT_TOUCH)) {
				// Both touch kinds replace the view's single touch listener, as the gesture
				// listener also does, so whichever is set last wins. true makes the listener
				// consume each event after running the handler.
				control.setOnTouchListener(new SimpleTouchEvent(
						UMActivity.getIdByView(control), value, true));
				result = true;
			} else if (name.equalsIgnoreCase(ON_TOUCH)) {
				control.setOnTouchListener(new SimpleTouchEvent(
						UMActivity.getIdByView(control), value, false));
				result = true;
			}else if(name.equalsIgnoreCase(ON_SWIPE_LEFT) 
					|| name.equalsIgnoreCase(ON_SWIPE_RIGHT)
					|| name.equalsIgnoreCase(ON_SWIPE_UP) 
					|| name.equalsIgnoreCase(ON_SWIPE_DOWN) 
					|| name.equalsIgnoreCase(ON_DOUBLE_TAP)){
				// Gesture events need the view to be a UMControl; any other view throws
				// ClassCastException here.
				UMControl ctl = (UMControl)control;
				// the gesture listener is installed only once per control
				if(TextUtils.isEmpty(ctl.getProperty("detector"))){
					// When a gesture fires, the listener reads the handler name from the control's
					// property named after that gesture.
					control.setOnTouchListener(new SimpleGestureTouchEvent(control, value,false));
				}
				// Marks the control so that later gesture attributes reuse the installed listener
				// instead of replacing it.
				ctl.setProperty("detector", "detector");
				result = true;
			}else if (name.startsWith("on")) {
				((UMThirdControl) control).setEvent(name,
						new SimpleEvent(value));
				result = true;
			}
		}
		return result;
	}

	/**
	 * Reuses the view's existing SimpleFocusChangeEvent. Otherwise it installs a new one,
	 * replacing any other focus listener.
	 */
	private static SimpleFocusChangeEvent getFocusChangeEvent(View control) {
		SimpleFocusChangeEvent simpleFocusChangeEvent = null;
		if (control.getOnFocusChangeListener() instanceof SimpleFocusChangeEvent) {
			simpleFocusChangeEvent = (SimpleFocusChangeEvent) control
					.getOnFocusChangeListener();
		}
		if (simpleFocusChangeEvent == null) {
			simpleFocusChangeEvent = new SimpleFocusChangeEvent();
			control.setOnFocusChangeListener(simpleFocusChangeEvent);
		}
		return simpleFocusChangeEvent;
	}

	private static boolean isFocusEvent(String name) {
		return name.equalsIgnoreCase(ON_FOCUS_CHANGE)
				|| ON_FOCUS.equalsIgnoreCase(name);
	}

	/**
	 * Splits on ';', skips pieces that Common.isEmpty reports (such as after a trailing ';'), and
	 * splits each piece at its first '='. For example "a=1;b=x=y" gives a→"1" and b→"x=y". A piece
	 * with no '=' or with an empty key throws an Error. Keys and values are not trimmed.
	 */
	private static UMAttributeSet convertToUMAttributeSet(String value) {
		String[] items = value.split(";");
		UMAttributeSet rs = new UMAttributeSet();
		for (int i = 0; i < items.length; i++) {
			String v = items[i];
			if (Common.isEmpty(v)) {
				continue;
			}
			int p = v.indexOf(EQUALS);
			if (p <= 0) {
				throw new Error("格式异常 - " + v + "\n" + value + "\n必须是xxx=xxx;xxx=xxx");
			}

			rs.add(v.substring(0, p), v.substring(p + 1));
		}
		return rs;
	}

	/**
	 * Assigns a freshly generated id from Common.genericId.
	 */
	public static View createControl(View control, String... args) {
		return createControl(control, Common.genericId(), args);
	}

	@Override
	public void init() {
	}

	@Override
	public void setProperty(String name, String value) {
		super.setProperty(name, value);
	}

	@Override
	public void setup() {
	}

	/**
	 * A relative name resolves under the app's internal files directory, so "img/a.png" becomes
	 * <filesDir>/img/a.png. A name starting with "/" is used as is. Parent directories are created
	 * as a side effect, and the result of mkdirs is ignored.
	 */
	public static File getFile(Context context, String value) {
		String name = value.trim();
		if (!name.startsWith(PREFIX)) {
			String rootPath = context.getFilesDir().getAbsolutePath();
			if (!rootPath.endsWith(PREFIX)) {
				rootPath += PREFIX;
			}
			name = rootPath + name;
		}
		File rs = new File(name);
		rs.getParentFile().mkdirs();
		return rs;
	}
	
	/**
	 * Passes the same args object to every click.
	 */
	private static class SimpleClickEvent implements View.OnClickListener {

		private String mMethod = "";
		private UMEventArgs args = null;

		public SimpleClickEvent(String method, UMEventArgs args) {
			mMethod = method;
			this.args = args;
		}

		@Override
		public void onClick(View v) {
			ActionProcessor.execView(v, mMethod, args);
		}

	}
	
	/**
	 * Holds at most one focus handler and one change handler, and a later add replaces the earlier
	 * one. oldValue is a snapshot of the text taken when focus is gained and compared when it is
	 * lost.
	 */
	private static class SimpleFocusChangeEvent implements
			View.OnFocusChangeListener {

		private final static String HAS_FOCUS = "hasFocus";

		private String oldValue = "";

		private String mOnFocusMethod = "";
		private UMEventArgs mOnFocusArgs = null;
		private String mOnChangeMethod = "";
		private UMEventArgs mOnChangeArgs = null;

		public SimpleFocusChangeEvent() {
		}

		public void addFocusEvent(String method, UMEventArgs args) {
			mOnFocusMethod = method;
			mOnFocusArgs = args;
		}

		public void addChangeEvent(String method, UMEventArgs args) {
			mOnChangeMethod = method;
			mOnChangeArgs = args;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (v == null) {
				return;
			}

			// Gaining focus takes the snapshot before running the focus handler. Losing focus
			// checks for a change only on an EditText.
			if (hasFocus) {
				recordOldValue(v);
				performOnFocus(v);
			} else {
				if (v instanceof EditText) {
					performOnChange(v);
				}
			}
		}

		private void recordOldValue(View v) {
			// A view that is not a TextView keeps the previous snapshot.
			if (v instanceof TextView) {
				oldValue = ((TextView) v).getText().toString();
			}
		}

		/**
		 * Runs only when the text differs from the snapshot. Focusing with "abc" and leaving with
		 * "abd" sends oldvalue "abc" and newvalue "abd", while leaving the text unchanged sends
		 * nothing. The view's context must be a UMActivity, or the cast throws.
		 */
		private void performOnChange(View v) {
			if (!TextUtils.isEmpty(mOnChangeMethod)) {
				String newvalue = ((TextView) v).getText().toString();
				if (!oldValue.equals(newvalue)) {
					UMActivity ctx = (UMActivity) v.getContext();
					// Fresh args are built each time. The configured args are merged first, so the
					// oldvalue and newvalue keys written after them take precedence.
					UMEventArgs args = UMEventArgs.obtain(ctx);
					args.put(mOnChangeArgs);
					args.put("oldvalue", oldValue);
					args.put("newvalue", newvalue);
					ctx.run(mOnChangeMethod, args, v);
				}
			}
		}

		private void performOnFocus(View v) {
			if (!TextUtils.isEmpty(mOnFocusMethod)) {
				UMActivity ctx = (UMActivity) v.getContext();
				UMEventArgs args = UMEventArgs.obtain(ctx);
				args.put(mOnFocusArgs);
				// Always true, because this runs only when focus is gained.
				args.put(HAS_FOCUS, true);

				ctx.run(mOnFocusMethod, args, v);
			}
		}

	}
	
	private static class SimpleEvent implements OnEventListener {

		private String mMethod = "";

		public SimpleEvent(String method) {
			mMethod = method;
		}

		@Override
		public void onEvent(View v, UMEventArgs args) {
			ActionProcessor.execView(v, mMethod,args);
		}
	}
	
	/**
	 * Runs the handler on key-up only, so one press makes one call. When args were configured,
	 * that same object is reused and its keyCode is overwritten on each press. Otherwise fresh
	 * args are taken from the activity.
	 */
	private static class SimleOnKeyListenerEvent implements View.OnKeyListener {

		private String mMethod = "";
		private UMEventArgs args = null;

		public SimleOnKeyListenerEvent(String method, UMEventArgs args) {
			mMethod = method;
			this.args = args;
		}

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				UMEventArgs eventArgs = args != null ? args
						: UMEventArgs.obtain((UMActivity) v.getContext());
				eventArgs.put("keyCode", keyCode);
				ActionProcessor.execView(v, mMethod, eventArgs);
			}
			// Returning false lets the key continue to the view's normal handling.
			return false;// 不拦截
		}

	}
	
	/**
	 * Returns the existing binder. Only when none exists and autoCreate is true does it call
	 * binderClass's public constructor that takes an IUMContextAccessor, passing the view's
	 * UMActivity, and then attach the view. An exception during construction is printed, and null
	 * is returned.
	 */
	public IBinder getBinder(final View control,
			Class<? extends IBinder> binderClass, boolean autoCreate) {
		if (mBinder == null && autoCreate) {
			try {
				Constructor<? extends IBinder> constructor = binderClass
						.getConstructor(IUMContextAccessor.class);
				mBinder = constructor
						.newInstance(((UMActivity) control.getContext()));
				if (mBinder == null) {
					return null;
				}

				mBinder.setControl(control);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return mBinder;
	}

	public IBinder getBinder(final View control,
			Class<? extends IBinder> binderClass) {
		// Never creates a binder; it only returns one already present.
		return getBinder(control, binderClass, false);
	}

	/**
	 * Replaces the binder that later getBinder calls return.
	 */
	public void setBinder(IBinder binder) {
		this.mBinder = binder;
	}

	/**
	 * Sends every touch to a GestureDetector and returns true regardless of isStop, so the view
	 * consumes all touch events.
	 */
	@SuppressLint("ClickableViewAccessibility")
	static class SimpleGestureTouchEvent implements View.OnTouchListener {
		private final static String TAG = "SimpleGestureTouchEvent";
		View view;
		private boolean mResult = true;
		
		public SimpleGestureTouchEvent(View view,String jsmethod, boolean isStop) {
			this.view = view;
			mResult = isStop;
		}
		
		/**
		 * Each callback looks up its handler name in the control's properties when the gesture
		 * fires, so later property changes apply without reinstalling the listener.
		 */
		private GestureDetector detector = new GestureDetector(null,new GestureDetector.SimpleOnGestureListener() {
	        
	        private float startX;
	    	private float endX;
	    	private boolean isMove;
	    	/**
	    	 * 开始移动时的y坐标
	    	 */
	    	private float startY;
	    	/**
	    	 * 结束移动时的y坐标
	    	 */
	    	private float endY;
	    	
	    	private boolean islong;
			UMControl ctl;
	    	
	    	// Runs the control's onlongclick property, if it is set.
	    	@Override
			public void onLongPress(MotionEvent e) {
	    		UMActivity ctx = (UMActivity) view.getContext();
				UMEventArgs args = UMEventArgs.obtain(ctx);
				ctl = (UMControl) view;
	    		if(!TextUtils.isEmpty(ctl.getProperty(ON_LONG_CLICK))) {
					ctx.run(ctl.getProperty(ON_LONG_CLICK), args, view);
	    		}
				Log.v("GestureDetector", "onLongPress");
	    	}
	    	
	    	@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				Log.v("GestureDetector", "onScroll");
				return super.onScroll(e1, e2, distanceX, distanceY);
			}
	    	
	    	@Override
			public void onShowPress(MotionEvent e) {
				super.onShowPress(e);
				Log.v("GestureDetector", "onShowPress");
			}
	    	
	    	@Override
			public boolean onDown(MotionEvent e) {
				Log.v("GestureDetector", "onDown");
				return super.onDown(e);
			}
	    	
	    	@Override
	    	public boolean onSingleTapUp(MotionEvent e) {
	    		return super.onSingleTapUp(e);
	    	}
	    	
	    	// Returns true to claim the double tap.
	    	@Override
	    	public boolean onDoubleTap(MotionEvent e) {
	    		UMActivity ctx = (UMActivity) view.getContext();
				UMEventArgs args = UMEventArgs.obtain(ctx);
				ctl = (UMControl) view;
				
				if(!TextUtils.isEmpty(ctl.getProperty(ON_DOUBLE_TAP))) {
					ctx.run(ctl.getProperty(ON_DOUBLE_TAP), args, view);
				}
				Log.v("GestureDetector", "onDoubleTap");
	    		return true;
	    	}
	    	
	    	// The detector confirms a single tap only after the double-tap window passes, so a
	    	// double tap does not also run onclick.
	    	@Override
	    	public boolean onSingleTapConfirmed(MotionEvent e) {
				UMActivity ctx = (UMActivity) view.getContext();
				UMEventArgs args = UMEventArgs.obtain(ctx);
				ctl = (UMControl) view;
				
				if(!TextUtils.isEmpty(ctl.getProperty(ON_CLICK))) {
					ctx.run(ctl.getProperty(ON_CLICK), args, view);
				}
				Log.v("GestureDetector", "onSingleTapUp");
	    		return super.onSingleTapConfirmed(e);
	    	}
	    	
	    	// Records the raw screen coordinates of the fling's first and last events for
	    	// setFling.
	    	@Override
	    	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
	    			float velocityY) {
				isMove = false;
				startX = e1.getRawX();
				endX = e2.getRawX();
				startY = e1.getRawY();
				endY = e2.getRawY();
				ctl = (UMControl) view;
				return setFling();
	    	}
	    	
	    	// Checks left, right, up and then down, each needing more than 100 pixels of travel.
	    	// Horizontal swipes also need horizontal travel at least equal to vertical, and
	    	// vertical swipes need the reverse. For example, (300,200)→(150,230) moves 150 left
	    	// and 30 vertically, so onswipeLeft runs. Left, right and up test their property for
	    	// null, while down tests for empty. If a passing direction is rejected by the axis
	    	// check, the method returns false without trying the rest. A fling that passes no
	    	// threshold returns true.
	    	public boolean setFling() {
				boolean result = false;
	    		if (startX - endX > 100 && ctl.getProperty(ON_SWIPE_LEFT) != null) {
	    			if (!(Math.abs(startY - endY) > Math.abs(startX - endX))) {
						UMActivity ctx = (UMActivity) view.getContext();
						UMEventArgs args = UMEventArgs.obtain(ctx);

						ctx.run(ctl.getProperty(ON_SWIPE_LEFT), args, view);
	    				isMove = true;
						result = true;
	    			}
	    		} else {
	    			Log.v("GestureDetector", "onFling");
	    			if (endX - startX > 100 && ctl.getProperty(ON_SWIPE_RIGHT) != null) {
	    				if (!(Math.abs(startY - endY) > Math.abs(startX - endX))) {
							UMActivity ctx = (UMActivity) view.getContext();
							UMEventArgs args = UMEventArgs.obtain(ctx);

	    					isMove = true;
							ctx.run(ctl.getProperty(ON_SWIPE_RIGHT), args, view);
							result = true;
	    				}
	    			} else {
	    				if (startY - endY > 100 && ctl.getProperty(ON_SWIPE_UP) != null) {
	    					if (!(Math.abs(startY - endY) < Math.abs(startX - endX))) {
								UMActivity ctx = (UMActivity) view.getContext();
								UMEventArgs args = UMEventArgs.obtain(ctx);

								ctx.run(ctl.getProperty(ON_SWIPE_UP), args, view);
								isMove = true;
								result = true;
	    					}
	    				}else {
	    					if (endY - startY > 100 && !TextUtils.isEmpty(ctl.getProperty(ON_SWIPE_DOWN))) {
	    						if (!(Math.abs(startY - endY) < Math.abs(startX - endX))) {
									UMActivity ctx = (UMActivity) view.getContext();
									UMEventArgs args = UMEventArgs.obtain(ctx);

	    							ctx.run(ctl.getProperty(ON_SWIPE_DOWN), args, view);
									isMove = true;
									result = true;
	    						}
	    					}else {
	    						result = true;
	    					}
	    				}
	    			}
	    		}
	    		return result;
	    	}
	    });
		

		@Override
		public boolean onTouch(View touchedView, MotionEvent event) {
			// Updates the view so that the detector callbacks use the view that was actually
			// touched.
			view = touchedView;
			detector.onTouchEvent(event);
		    return true;
		}
	}
	
	/**
	 * Returning true consumes the long click. No args are passed.
	 */
	private static class SimpleLongClickEvent implements
			View.OnLongClickListener {

		private String mMethod = "";

		public SimpleLongClickEvent(String method) {
			mMethod = method;
		}

		@Override
		public boolean onLongClick(View v) {
			ActionProcessor.execView(v, mMethod);
			return true;
		}
	}
	
	/**
	 * Runs the handler for every touch event it receives, such as down, move and up, with the
	 * action code and view-relative x and y. An empty handler name returns false so the event is
	 * not consumed.
	 */
	private static class SimpleTouchEvent implements View.OnTouchListener {

		private static final String WHAT = "what";
		private static final String X = "x";
		private static final String Y = "y";

		private static final String TAG = "SimpleTouchEvent";

		private String mJsMethod = "";
		private String mSender = "";
		private boolean mResult = true;

		/**
		 * Defaults to consuming the events it handles.
		 */
		public SimpleTouchEvent(String sender, String jsmethod) {
			this(sender, jsmethod, true);
		}

		public SimpleTouchEvent(String sender, String jsmethod, boolean isStop) {
			mSender = sender;
			mJsMethod = jsmethod;
			mResult = isStop;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean result = false;
			if (TextUtils.isEmpty(mJsMethod)) {
				result = false;
			} else {
				Log.d(TAG, "onTouch - (" + mResult + ")" + mSender + ":"
						+ v.getClass().getName());

				UMActivity ctx = (UMActivity) v.getContext();
				UMEventArgs args = UMEventArgs.obtain(ctx);

				args.put(WHAT, event.getAction());
				args.put(X, event.getX());
				args.put(Y, event.getY());

				ctx.run(mJsMethod, args, v);
				result = mResult;
			}
			return result;
		}
	}
}
