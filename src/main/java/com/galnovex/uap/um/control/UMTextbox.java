/*
 * Single-line, borderless text input that takes its settings as name/value string pairs.
 * setProperty handles its own keys and passes unknown ones to UMEditText. Setting "value" writes
 * the text, trimming it to a width budget measured by calculateLength when one is set, and then
 * moves the cursor to the end.
 */
package com.galnovex.uap.um.control;

import android.content.Context;
import android.graphics.Rect;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.base.UMEditText;
import com.galnovex.uap.um.base.UMEditTextWatcher;

public class UMTextbox extends UMEditText implements UMControl {
	// 文本框设置长度
	private int tValueNum = -1;

	private String hint = "";

	private String TAG = "UMTextbox";

	private Context mContext;

	/**
	 * Only this constructor runs init and drops the background; the two attribute-based
	 * constructors leave both to the superclass.
	 */
	public UMTextbox(Context context) {
		super(context);
		mContext = context;
		init();
		// 去除editText下划线
		setBackgroundDrawable(null);

	}

	public UMTextbox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UMTextbox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if (TextUtils.isEmpty(hint)) {

		}
	}

	// ASCII characters count as 1, all others as 2
	private long calculateLength(CharSequence c) {
		// Codes 1 to 126 count as 1, so code 0 and code 127 count as 2; for example "ab中" gives 1
		// + 1 + 2 = 4.
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int tmp = (int) c.charAt(i);
			if (tmp > 0 && tmp < 127) {
				len += 1;
			} else {
				len += 2;
			}
		}
		return Math.round(len);
	}

	@Override
	public void init() {
		super.init();
		// 去除内边距
		setPadding(0, 0, 0, 0);
		// 去除背景
		if (null != getBackground()) {
			getBackground().setAlpha(0);
		}

		setBackgroundDrawable(null);
		//文本框设置长度为单行
		this.setSingleLine(true);
		setTextColor(defaultColor);
		// The parent is made focusable only if the view already has a parent when init runs.
		if (null != (View) getParent()) {
			View v = (View) getParent();
			v.setFocusable(true);
			v.setFocusableInTouchMode(true);
		}

	}

	@Override
	public void setup() {
		super.setup();
	}

	@Override
	public void setProperty(String name, String value) {

		if (name.equals("ischange")) {//注意：要想获得实时数据，必须需要ischange="true"
			UMEditTextWatcher.isopen = Boolean.parseBoolean(value);

		} else if (name.equals("isfocus")) {
			setFocusable(Boolean.parseBoolean(value));
		} else if (name.equals("value")) {
			// Trimming happens only when the budget is non-negative and the full text is wider
			// than it.
			if (tValueNum >= 0) {
				long tmpNum = calculateLength(value);

				if (tmpNum > tValueNum) {
					String valueSub;
					int i = 0;
					double len = 0;
					// Counts characters until the budget is reached; it cannot run past the end
					// because the whole text is known to be wider than the budget.
					for (; len < tValueNum;) {
						int tmp = (int) value.charAt(i);
						if (tmp > 0 && tmp < 127) {
							len += 1;
						} else {
							len += 2;
						}
						i++;
					}
					// A 2-unit character that overshoots the budget by one is dropped: with budget
					// 3, "ab中d" counts 1, 2, 4, so i goes back from 3 to 2 and the text becomes
					// "ab".
					if (len == tValueNum + 1) {
						i--;
					}
					valueSub = value.substring(0, i);
					setText(valueSub);
				} else {
					setText(value);
				}
			} else {
				setText(value);
			}

			// Puts the cursor after the last character, so further typing appends.
			CharSequence text = this.getText();
			if (text instanceof Spannable) {
				Spannable spanText = (Spannable) text;
				Selection.setSelection(spanText, text.length());
			}
		} else if (name.equals("disabled")) {
			// Only the exact string "disabled" disables the box; any other value enables it again.
			if (value.equals("disabled")) {
				setEnabled(false);
			} else {
				setEnabled(true);
			}
		} else if (name.equals("maxlength")) {
			//设置文本框长度
			setMaxLength(Integer.parseInt(value));
		} else if (name.equals("readonly")) {
			// Any value other than "true" (ignoring case) enables the box again.
			if (value.equalsIgnoreCase("true")) {
				setEnabled(false);
			} else {
				setEnabled(true);
			}
		} else if (name.equalsIgnoreCase("placeholder")) {
			hint = value;
			this.setHint(value);

		} else if (name.equalsIgnoreCase("font-weight")) {
			// Only turns fake bold on; other weights leave the current setting unchanged.
			if (value.equalsIgnoreCase("bold")) {
				getPaint().setFakeBoldText(true);
			}
		} else {
			super.setProperty(name, value);
		}
	}

	@Override
	public void setProperty(UMAttributeSet params) {
		super.setProperty(params);
	}

	@Override
	public void setEvent(String eventName, OnEventListener l) {
		super.setEvent(eventName, l);
	}

	@Override
	public String getProperty(String name) {
		return super.getProperty(name);
	}

}
