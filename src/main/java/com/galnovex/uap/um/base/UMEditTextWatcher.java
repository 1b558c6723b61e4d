/*
 * Text watcher that records the text before and after each change and, once the change is done,
 * hands the text to the control's binder. While the control's isOpenWatch is on, or the shared
 * static isopen is true, it also raises the oninput event through the control's delegate with
 * oldvalue and newvalue arguments. beforeTextChanged must run before onTextChanged, which compares
 * against the stored old value.
 */
package com.galnovex.uap.um.base;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

import com.galnovex.uap.um.binder.IBinder;
import com.galnovex.uap.um.core.UMActivity;

public class UMEditTextWatcher implements TextWatcher {
	protected static final String TAG = "EditTextWatcher";
	/**
	 * Shared by every watcher: when true, oninput fires even while a control has watching switched
	 * off, such as during setText.
	 */
	public static boolean isopen = false;

	private UMEditText editText = null;
	private String oldValue;
	private String newvalue;

	public UMEditTextWatcher(UMEditText editText) {
		this.editText = editText;
		
	}
    
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		oldValue = s.toString();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		newvalue = s.toString();
		if (oldValue.equals(newvalue)) {
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		Log.d(TAG, "afterTextChanged - " + s);
		// The binder receives the text on every change, with no auto-collect check, whether or not
		// the event fires.
		IBinder binder = editText.getBinder();
		if (binder != null) {
			binder.dataCollect(s.toString());
		}
		if (editText.isOpenWatch() || isopen) {
			UMActivity ctx = (UMActivity) editText.getContext();
			UMEventArgs args = UMEventArgs.obtain(ctx);

			args.put("oldvalue", oldValue);
			args.put("newvalue", newvalue);
			editText.mControl.onEvent(UMEditText.ONWATCHER, editText, args);
		}

	}

}
