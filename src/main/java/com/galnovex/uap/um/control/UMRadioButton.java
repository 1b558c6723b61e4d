/*
 * A radio button control configured through string-named properties. It applies the names it knows
 * itself, such as checked state, label, read-only, indicator style and disabled backgrounds, and
 * hands every other name to the shared ThirdControl helper. Several setters install a check-change
 * listener that swaps the indicator drawable, background colour or background image. Two of those
 * listeners also push the new checked state to the binder. An Android CompoundButton keeps only
 * one such listener, so whichever of these setters or the "oppositestyle" property runs last
 * decides the on-check behaviour.
 */
package com.galnovex.uap.um.control;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.binder.IBinder;
import com.galnovex.uap.um.binder.IBindingAble;
import com.galnovex.uap.um.binder.UMRadioButtonBinder;
import com.galnovex.uap.um.third.ThirdControl;
import com.galnovex.uap.um.util.BitmapUtil;

public class UMRadioButton extends RadioButton implements UMControl, IBindingAble {

	private boolean readonly = false;
	private boolean visible = true;
	private boolean selected = false;
	private String id = null;
	private String mValue = null;
	private boolean isChecked = false;
	protected ThirdControl mControl = new ThirdControl(this);
	private String label;
	/**
	 * Depending on which setter ran last, these two fields hold either drawable resource ids or
	 * ARGB colours.
	 */
	private int imgNormal;
	private int imgSelected;
	private int normalColor;
	private int selectColor;
	int valign;
	int halign;

	public String getMValue() {
		return mValue;
	}

	public void setMValue(String mValue) {
		this.mValue = mValue;
	}

	// 设置【控件名称】
	public void setUMRadioButtonLabelText(String label) {
		this.label = label;
		this.setText(label);
	}

	// 获取【控件名称】
	public String getUMRadioButtonLabel() {
		return this.label;
	}

	public void setUMRadioButtonSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean getSelected() {
		return this.selected;
	}

	/**
	 * Zero means no image for that state. At first an unchecked button with imgNormal 0 falls back
	 * to the platform radio drawable. Inside the listener a zero id leaves the current drawable in
	 * place, and this listener does not collect data.
	 */
	public void setUMRadioButton (final int imgNormal, final int imgSelected) {
		this.imgNormal = imgNormal;
		this.imgSelected = imgSelected;

		if (this.isChecked() && imgSelected != 0) {
			setButtonDrawable(imgSelected);
		} else if (!this.isChecked() && imgNormal != 0) {
			setButtonDrawable(imgNormal);
		} else {
			setButtonDrawable(android.R.drawable.btn_radio);
		}

		this.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
													  boolean isChecked) {
					if (UMRadioButton.this.isChecked() && imgSelected != 0) {
						buttonView.setButtonDrawable(imgSelected);
					} else if (!UMRadioButton.this.isChecked() && imgNormal != 0) {
						buttonView.setButtonDrawable(imgNormal);
					}
				}

			});
	}

	/**
	 * Zero (transparent) counts as unset only for the first paint. The listener applies both
	 * colours without a zero check, so a zero normal colour makes an unchecked button transparent.
	 */
	public void setUMRadioButtonColor(int imgNormal, int imgSelected) {
		this.imgNormal = imgNormal;
		this.imgSelected = imgSelected;
		if (this.isChecked() && imgSelected != 0) {
			setBackgroundColor(imgSelected);
		} else if (!this.isChecked() && imgNormal != 0) {
			setBackgroundColor(imgNormal);
		} else {
			setBackgroundColor(android.R.attr.checkboxStyle);
		}
		this.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if (buttonView.isChecked()) {
					buttonView.setBackgroundColor(imgSelected);
				} else {
					buttonView.setBackgroundColor(imgNormal);
				}
				// Collection happens after the colour swap, so the binder sees the state that is
				// now displayed.
				collectData(isChecked);
			}
		});
	}


	/**
	 * Sends the checked state as the string "true" or "false". It only does so when getBinder()
	 * returns a binder that has auto-collect enabled.
	 */
	private void collectData(boolean s) {
		IBinder binder = getBinder();
		if (binder != null && binder.isAutoCollect()) {
			binder.dataCollect(""+s);
		}
	}



	/**
	 * No fallback is applied on the first paint. The listener sets residNormal or residSelected
	 * even when it is zero, and setBackgroundResource(0) removes the background.
	 */
	public void setUMRadioButtonBackgroundImg(final int residNormal, final int residSelected) {
		if (this.isChecked() && residSelected != 0) {
			setBackgroundResource(residSelected);
		} else if (!this.isChecked() && residNormal != 0) {
			setBackgroundResource(residNormal);
		}
		this.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if (buttonView.isChecked()) {
					buttonView.setBackgroundResource(residSelected);
				} else {
					buttonView.setBackgroundResource(residNormal);
				}
				collectData(isChecked);
			}
		});
	}

	@Override
	public void setOnCheckedChangeListener (OnCheckedChangeListener listener) {
		super.setOnCheckedChangeListener(listener);
	}

	// 获取【是否只读】
	public boolean isUMRadioButtonReadOnly() {
		return this.readonly;
	}

	// 设置【是否只读】
	public void setUMRadioButtonReadOnly(boolean ro) {
		// Read-only maps directly onto the view's enabled flag, so a read-only button ignores
		// touches and shows its disabled look.
		this.readonly = ro;
		if (ro) {
			this.setEnabled(false);
		} else {
			this.setEnabled(true);
		}
	}

	// 获取【是否可见】
	public boolean isUMRadioButtonVisible() {
		return this.visible;
	}

	// 设置【是否可见】
	public void setUMRadioButtonVisible(boolean v) {
		this.visible = v;
		if (v) {
			this.setVisibility(VISIBLE);
		} else {
			// INVISIBLE hides the button but keeps its layout space, unlike GONE.
			this.setVisibility(INVISIBLE);
		}
	}

	public UMRadioButton(Context context) {
		this(context, null);
	}

	public UMRadioButton(Context context, AttributeSet attrs) {
		// Passes the platform radio button style attribute so the default look matches a plain
		// RadioButton.
		this(context, attrs, android.R.attr.radioButtonStyle);
	}

	public UMRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setEvent(String name, OnEventListener l) {
		mControl.setEvent(name, l);
	}

	public void init() {
		mControl.init();
	}

	public void setup() {
		mControl.setup();
	}

	/**
	 * Names handled in these branches are applied here and never forwarded to mControl. Only
	 * unknown names reach mControl.setProperty.
	 */
	public void setProperty(String name, String value) {
		if (name.equals("checked")) {
			// Only the value "checked" has an effect. Any other value leaves the current state as
			// it is and never unchecks the button.
			if (value.equalsIgnoreCase("checked")) {
				setChecked(true);
			}
		} else if (name.equals("content")) {
			setUMRadioButtonLabelText(value);
		} else if (name.equals("readonly")) {
			// Boolean.valueOf yields true only for "true", ignoring case, so any other text makes
			// the button editable.
			setUMRadioButtonReadOnly(Boolean.valueOf(value));
		} else if (name.equals("disabled")) {

			if (value.equalsIgnoreCase("disabled")) {
				setUMRadioButtonReadOnly(true);
			}
			else {
				setUMRadioButtonReadOnly(false);
			}
		} else if (name.equals("style")) {
			// Hides the built-in indicator and draws the on/off radio image on the right side of
			// the text instead. The listener keeps that right-hand image in sync with the checked
			// state.
			if (value.equalsIgnoreCase("oppositestyle")) {
				setButtonDrawable(android.R.color.transparent);
				setCompoundDrawablesWithIntrinsicBounds(null,null,this.getResources().getDrawable(android.R.drawable.radiobutton_off_background),null);
				setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
												 boolean isChecked) {
						if (UMRadioButton.this.isChecked()) {
							buttonView.setCompoundDrawablesWithIntrinsicBounds(null,null,UMRadioButton.this.getResources().getDrawable(android.R.drawable.radiobutton_on_background),null);
						} else if (!UMRadioButton.this.isChecked()) {
							buttonView.setCompoundDrawablesWithIntrinsicBounds(null,null,UMRadioButton.this.getResources().getDrawable(android.R.drawable.radiobutton_off_background),null);
						}
					}
				});

			}
		} else if("background-color-dis".equals(name)){
			// Takes effect only if the button is already disabled, so "readonly" or "disabled"
			// must be applied before this name. Color.parseColor throws on a malformed colour
			// string.
			if(!this.isEnabled()){
				setEnabled(false);
				setBackgroundColor(Color.parseColor(value));
			}
		}else if("background-image-dis".equals(name)){
			if(!this.isEnabled()){
				try {
					int resid = BitmapUtil.getImageResourceIDByImageFileName(
							getContext(), value);
					// A non-positive id means no image was found, and the background is then left
					// unchanged.
					if (resid > 0) {
						resid += 0;
						setBackgroundResource(resid);
					}
				} catch (Exception e) {
					Log.e("tag","can't use");
				}
			}
		}
		else {
			mControl.setProperty(name, value);
		}
	}

	/**
	 * Every key handled here is popped first, so mControl.setProperty receives only the remaining
	 * keys. Order matters: "background" sets normalColor before "pressed-color" reads it, and a
	 * pressed colour without a background pairs with normalColor 0. "pressed-image" runs after
	 * "pressed-color", so its listener replaces the colour listener.
	 */
	public void setProperty(UMAttributeSet params) {
		if (params.containsKey("value")) {
			String tmp = new String(params.pop("value"));
			this.mValue = tmp;
		}
		if (params.containsKey("background")) {
			String tmp = new String(params.pop("background"));
			normalColor = Color.parseColor(tmp);
			setBackgroundColor(normalColor);
		}
		if (params.containsKey("pressed-color")) {
			String tmp = new String(params.pop("pressed-color"));
			selectColor = Color.parseColor(tmp);
			setUMRadioButtonColor(normalColor,selectColor);
		}
		if (params.containsKey("background-image")) {
			String tmp = new String(params.pop("background-image"));
			imgNormal = BitmapUtil.getImageResourceIDByImageFileName(getContext(), tmp);
			setBackgroundResource(imgNormal);
		}
		if (params.containsKey("pressed-image")) {
			String tmp = new String(params.pop("pressed-image"));
			imgSelected = BitmapUtil.getImageResourceIDByImageFileName(getContext(), tmp);
			setUMRadioButtonBackgroundImg(imgNormal,imgSelected);
		}
		mControl.setProperty(params);
	}

	public String getProperty(String name) {
		return mControl.getAttributes().get(name);
	}

	public String getAllProperty() {
		return mControl.toString();
	}

	/**
	 * Both overloads resolve the binder through mControl as a UMRadioButtonBinder. This one passes
	 * the createonfull flag through unchanged.
	 */
	public IBinder getBinder(boolean createonfull) {
		return mControl.getBinder(this, UMRadioButtonBinder.class, createonfull);
	}

	public IBinder getBinder() {
		return mControl.getBinder(this, UMRadioButtonBinder.class);
	}

	public void setBinder(IBinder binder) {
		mControl.setBinder(binder);
	}

}
