/*
 * A text input control for the UM page framework that handles editing-specific properties itself
 * and hands generic attributes, events and data binding to a ThirdControl delegate. Once init()
 * attaches the inner text watcher, each edit passes through UMEditTextWatcher, which pushes the
 * text to the binder and raises the oninput event with the old and new values. setText suppresses
 * that event by switching isOpenWatch off around the change. Focus changes shift the host window's
 * keyboard offset when a KeyBoardOffset property was set, and losing focus raises onblur. Several
 * paths cast the context to UMActivity, so the control expects to live in one.
 */
package com.galnovex.uap.um.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovex.uap.um.binder.IBinder;
import com.galnovex.uap.um.binder.IBindingAble;
import com.galnovex.uap.um.binder.UMTextBinder;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.core.UMWindow;
import com.galnovex.uap.um.third.ThirdControl;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class UMEditText extends EditText implements UMControl, IBindingAble {

	/**
	 * Text before and after the latest edit, written by the inner watcher's beforeTextChanged and
	 * onTextChanged.
	 */
	public String oldValue = "";
	public String newValue = "";
    
	/**
	 * Event name raised by UMEditTextWatcher after each edit while watching is open.
	 */
	public static final String ONWATCHER = "oninput";
	
	private static final String ONBLUR= "onblur";
	
	
	private static final String TAG = "UMEditText";

	/**
	 * Gate for the oninput event; while false, UMEditTextWatcher still collects data but skips the
	 * event, unless its static isopen is true.
	 */
	private boolean isOpenWatch = true;

	/**
	 * Last event arguments built in onTextChanged; they are only logged here, because the
	 * arguments actually sent are built in the superclass's afterTextChanged.
	 */
	private UMEventArgs args;

	public boolean isOpenWatch() {
		return isOpenWatch;
	}

	public void setOpenWatch(boolean isOpenWatch) {
		this.isOpenWatch = isOpenWatch;
	}
	
	/**
	 * Programmatic text changes switch watching off so no oninput event fires, then switch it back
	 * on, so an exception inside super.setText would leave watching off.
	 */
	@Override
	public void setText(CharSequence text, BufferType type) {
		setOpenWatch(false);
		super.setText(text, type);
		setOpenWatch(true);
	}

	// ===================================================
	// textWatcher 绑定属性
	// ===================================================
	public TextWatcher textWatcher = new UMEditTextWatcher(this){

		// Calls super first so the superclass also records the old text, then mirrors it into the
		// control's own oldValue.
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			super.beforeTextChanged(s, start, count, after);
			UMEditText.this.oldValue = s.toString();
			Log.d("EditTextWatcher", "beforeTextChanged - " + s);
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			super.onTextChanged(s, start, before, count);
			args = UMEventArgs.obtain((UMActivity) getContext());
			args.put("oldvalue", UMEditText.this.oldValue);
			newValue = s.toString();
			args.put("newvalue", newValue);
			Log.d("EditTextWatcher", "onTextChanged - " + args.toJSONObject().toString());
		}

		// The superclass collects the text and may raise oninput; collectData then passes the same
		// text to the binder a second time, but only when the binder auto-collects.
		@Override
		public void afterTextChanged(Editable s) {
			super.afterTextChanged(s);
			collectData(s.toString());
		}
		
	};


	/**
	 * Delegate that owns generic attributes, event listeners and the binder, and that receives
	 * every property this class does not handle.
	 */
	public ThirdControl mControl;

	/** layout 的参数 */
	protected String type;
	/**
	 * Fields that hold the layout parameters.
	 */
	protected Object element;
	protected int id;
	protected String width;
	protected String height;
	protected boolean enabled;
	protected boolean display;
	protected boolean visible;

	/**
	 * Each constructor keeps the context for later casts and creates the delegate; the text
	 * watcher is attached only in init().
	 */
	public UMEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext=context;
		mControl = new ThirdControl(this);
	}

	public UMEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		mControl = new ThirdControl(this);

	}

	public UMEditText(Context context) {
		super(context);
		mContext=context;
		mControl = new ThirdControl(this);
		
	}

	// ===================================================
	// 数据收集
	// ===================================================
	private void collectData(String text) {
		// Skips silently when no binder exists or auto-collection is off.
		IBinder binder = getBinder();
		if (binder != null && binder.isAutoCollect()) {
			binder.dataCollect(text);
		}
	}

	/**
	 * Text color restored when a field leaves read-only mode and set in init().
	 */
	protected static final int defaultColor = Color.parseColor("#3c3c3c");

	/**
	 * 设置EditText显示为纯文本
	 * 
	 * @param editText
	 * @param isReadOnly
	 *            true 时显示纯文本
	 */
	public static void setEditTextReadOnly(TextView editText,
			boolean isReadOnly) {
		// Read-only mode greys the text and, for EditText only, hides the cursor and blocks focus;
		// a plain TextView only has its color changed.
		if (isReadOnly) {
			editText.setTextColor(editText.getResources().getColor(android.R.color.darker_gray));
			if (editText instanceof EditText) {
				editText.setCursorVisible(false);
				editText.setFocusable(false);
				editText.setFocusableInTouchMode(false);
			}
		} else {
			editText.setTextColor(defaultColor);
			if (editText instanceof EditText) {
				editText.setCursorVisible(true);
				editText.setFocusable(true);
				editText.setFocusableInTouchMode(true);
			}
		}
	}

	public void setMaxLength(int len) {
		// Replaces every existing input filter with this single length limit.
		this.setFilters(new InputFilter[] { new InputFilter.LengthFilter(len) });
	}


    private UMWindow.onKybdsChangeListener mListener;
	/**
	 * The offset is applied only when KeyBoardOffset was set: on focus the window shifts by
	 * mOffset, and on blur it returns to 0 and onblur fires with no arguments.
	 */
	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if (focused) {
			isfocusable =true;
			if(isOffset){
				setWindowKeyBoardOffset(mOffset);
			}
		} else {
			isfocusable = false;
			if(isOffset){
				setWindowKeyBoardOffset(0);
			}
			mControl.onEvent(ONBLUR , UMEditText.this, null);
		}
	}

	private boolean isfocusable;
	
	/**
	 * Casts the context to UMActivity, registers an empty keyboard listener on the window once,
	 * then passes the negated value, so an mOffset of 40 becomes -40.
	 */
	private void setWindowKeyBoardOffset(int value) {
		UMActivity parent = (UMActivity) getContext();
		if (parent != null) {
			UMWindow window = parent.getWindowPage();
			if( mListener == null ){
				mListener = new UMWindow.onKybdsChangeListener() {
					@Override
					public void onKeyBoardStateChange(int state) {
					}
				};
				if (window != null) {
					window.setOnKybdsChangeListener(mListener);
				}
			}
		
			if (window != null) {
				window.setKeyBoardOffset(value * -1);
			}
		}
	}

	public boolean focusable() {
		return isfocusable;
	}
	
	@Override
	public void init() {
		mControl.init();
		this.addTextChangedListener(textWatcher);
		this.setTextColor(defaultColor);
		this.setBackgroundDrawable(null);
	}

	@Override
	public void setup() {
		mControl.setup();

	}

	@Override
	public void setEvent(String eventName, OnEventListener l) {
		mControl.setEvent(eventName, l);
	}

	private Context mContext;
	
	protected int mOffset = 0;
	
	private boolean isOffset;
	
	/**
	 * Handles a few keys locally and passes every other key to the delegate; min-height is matched
	 * case-sensitively, the rest ignore case.
	 */
	@Override
	public void setProperty(String name, String value) {
		if(name.equalsIgnoreCase("hideinput")){
			if(value.equals("true")){
				hideSoftInputMethod(this, mContext);
			}
		}else if(name.equalsIgnoreCase("setcursor")){
			Editable etext = this.getText();  
			Selection.setSelection(etext, etext.length());//将光标移至文字末尾
		}
		else if (name.equals("min-height")) {

			setMinHeight(UMAttributeHelper.getSize(value));

		} else if (name.equalsIgnoreCase("placeholder")) {
			setHint(value);
		}else if(name.equalsIgnoreCase("KeyBoardOffset")){
			// isOffset is set even when parsing fails, so a bad value leaves the offset enabled at
			// 0.
			try{
				isOffset = true;
				mOffset = UMAttributeHelper.getSize(value);
			}catch (Exception e) {
				mOffset = 0;
			}
			
		} else if (name.equalsIgnoreCase("attr")) {
			// Float.parseFloat throws NumberFormatException on a non-numeric value, and nothing
			// here catches it.
			float attr = Float.parseFloat(value);
			this.setTextScaleX(attr);
		} else if(name.equalsIgnoreCase("autofocus")){
			// Focus is requested only when the value is the literal string autofocus.
			if("autofocus".equals(value)){
				setFocusable(true);
				setFocusableInTouchMode(true);
				requestFocus();
			}
		} else {
			mControl.setProperty(name, value);
		}

	}

	@Override
	public void setProperty(UMAttributeSet params) {
		// The whole set goes to the delegate first; afterwards at most one of the keys below is
		// applied, in the order shown, and popped. With both padding-left and padding-top present,
		// only padding-left is applied and padding-top stays in the attributes.
		mControl.setProperty(params);
		// Apply EditText-Padding
		if (mControl.getAttributes().containsKey("padding")) {
			String value = new String(mControl.getAttributes().pop("padding"));
			setPadding(UMAttributeHelper.getSize(value),
					UMAttributeHelper.getSize(value),
					UMAttributeHelper.getSize(value),
					UMAttributeHelper.getSize(value));

		} else if (mControl.getAttributes().containsKey("padding-left")) {
			String value = new String(mControl.getAttributes().pop("padding-left"));
			setPadding(UMAttributeHelper.getSize(value), getPaddingTop(),
					getPaddingRight(), getPaddingBottom());

		} else if (mControl.getAttributes().containsKey("padding-top")) {
			String value = new String(mControl.getAttributes().pop("padding-top"));
			setPadding(getPaddingLeft(), UMAttributeHelper.getSize(value),
					getPaddingRight(), getPaddingBottom());

		} else if (mControl.getAttributes().containsKey("padding-right")) {
			String value = new String(mControl.getAttributes().pop("padding-right"));
			setPadding(getPaddingLeft(), getPaddingTop(),
					UMAttributeHelper.getSize(value), getPaddingBottom());

		} else if (mControl.getAttributes().containsKey("padding-bottom")) {
			String value = new String(mControl.getAttributes().pop("padding-bottom"));
			setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(),
					UMAttributeHelper.getSize(value));
		} else  if(mControl.getAttributes().containsKey("autofocus")){
			String value = new String(mControl.getAttributes().pop("autofocus"));
			this.setProperty("autofocus", value);
		}else {
			mControl.setProperty(params);
		}

	}

	@Override
	public String getProperty(String name) {

		// value, content and text are aliases for the current text, which comes back as an empty
		// string when nothing is typed.
		if (name.equalsIgnoreCase("value") || name.equalsIgnoreCase("content")
				|| name.equalsIgnoreCase("text")) {
			if (!TextUtils.isEmpty(getText().toString())) {
				return getText().toString();
			} else {
				return "";
			}
		} else if (name.equalsIgnoreCase("padding-left")) {
			// Padding is read in pixels and returned in dp as a string.
			return UMAttributeHelper.px2dp(this.getPaddingLeft()) + "";

		} else if (name.equalsIgnoreCase("padding-right")) {
			return UMAttributeHelper.px2dp(this.getPaddingRight()) + "";

		} else if (name.equalsIgnoreCase("padding-top")) {
			return UMAttributeHelper.px2dp(this.getPaddingTop()) + "";

		} else if (name.equalsIgnoreCase("padding-bottom")) {
			return UMAttributeHelper.px2dp(this.getPaddingBottom()) + "";
		} else if(name.equalsIgnoreCase("cursorPosition")){
			return this.getSelectionStart()+"";
		}else {
			return mControl.getProperty(name);
		}

	}

	/**
	 * Reads every size as dp rather than the usual sp, so 14 means 14dp.
	 */
	@Override
	public void setTextSize(float size) {
		super.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
	}

	@Override
	public IBinder getBinder(boolean isCreate) {
		// Binders for this control are always UMTextBinder instances taken from the delegate.
		return mControl.getBinder(this, UMTextBinder.class, isCreate);
	}

	@Override
	public IBinder getBinder() {
		return mControl.getBinder(this, UMTextBinder.class);
	}

	@Override
	public void setBinder(IBinder binder) {
		mControl.setBinder(binder);
	}

	private IBinder mBinder = null;

	@Override
	public String getAllProperty() {
		// Copies the current text into the delegate's value property first, so the serialized
		// state holds what is typed now.
		mControl.setProperty("value", getText().toString());
		return mControl.toString();
	}

	/** 隐藏軟键盘 */
	public void hideSoftInputMethod(EditText ed, Context context) {
		((UMActivity) context).getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// On API 16 and above setShowSoftInputOnFocus(false) is called through reflection, on API
		// 14 and 15 setSoftInputShownOnFocus, and below 14 the input type is set to TYPE_NULL. A
		// missing method also falls back to TYPE_NULL, and the other reflection errors are only
		// printed.
		int currentVersion = android.os.Build.VERSION.SDK_INT;
		String methodName = null;
		if (currentVersion >= 16) {
			methodName = "setShowSoftInputOnFocus";
		} else if (currentVersion >= 14) {
			methodName = "setSoftInputShownOnFocus";
		}
		if (methodName == null) {
			ed.setInputType(InputType.TYPE_NULL);
		} else {
			Class<EditText> cls = EditText.class;
			Method setShowSoftInputOnFocus;
			try {
				setShowSoftInputOnFocus = cls.getMethod(methodName, boolean.class);
				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(ed, false);
			} catch (NoSuchMethodException e) {
				ed.setInputType(InputType.TYPE_NULL);
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}

		}
	}
	
	public void insertContent(int index, String content) {
		
	  // An index of 0 means insert at the cursor, so text at position 0 can be inserted only when
	  // the cursor is there. With "abc" and the cursor at 2, insertContent(0, "X") gives "abXc".
	  if (index == 0) {
		  insetIndex = getSelectionStart();
		} else {
			insetIndex = index;
		}
		Editable editable = getText();
		editable.insert(insetIndex, content);
	}
	
	private int insetIndex;
}
