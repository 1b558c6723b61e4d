/*
 * Implements a button that shows an icon, a text label, or both, inside a LinearLayout, and is
 * configured through string-named properties. setProperty stores the names it knows in fields and
 * applies them to the child views; all other names, plus events, init and setup, go to mControl,
 * which getProperty also asks for names it does not answer. onTouchEvent, the long-click listener
 * and setLo move between normal and pressed colours, images and label colours, using isChecked and
 * isToggle to decide which look stays after the touch ends. setImgType rebuilds the child order
 * and orientation from style, the stored text-align value and the icon-text spacing.
 */
package com.galnovex.uap.um.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeHelper;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.third.ThirdControl;
import com.galnovex.uap.um.util.BitmapUtil;
import com.galnovex.uap.um.util.SimpleCallback;

public class UMImageButton extends LinearLayout implements UMControl {

	/** 文本 */
	private UMLabel mLabel = null;
	/** 图片 */
	private UMImage mImage = null;
	/** 图片与文本之间的间隔 */
	private View view = null;
	/**字体等颜色*/
	private String colorLabelColor;
	/** 点击时字体的颜色（原始字符串） */
	private String pressedLabelColor;
	/** 点击时字体的颜色 */
	private int pressedLabel = 0;
	/** 字体原本颜色 */
	private int colorLabel = 0;
	/**设置图片尺寸*/
	private String iconHeight = "10";
	/**
	 * Raw icon size strings, returned by getProperty; these defaults are never applied to mImage,
	 * which starts as WRAP_CONTENT.
	 */
	private String iconWidth = "10";

	/**
	 * Raw font-size value, null until set; it is parsed with Integer.parseInt, so a value such as
	 * "14px" throws NumberFormatException.
	 */
	private String fontSize;
	/**
	 * Only the exact, case-sensitive "bold" turns on fake bold text.
	 */
	private String fontWeight = "normal";
	/** 选中选中颜色 */
	private boolean isSelectedColor = false;
	/** 选中选中图片 */
	private boolean isSelectedImg = false;
	/** 是否选中 */
	private boolean isChecked = false;
	/**
	 * When true, a touch down paints the label with pressedLabel and keeps setLo and touch up from
	 * first restoring colorLabel; set by font-pressed-color or by checked=true.
	 */
	private boolean isFontPressed = false;
	/**
	 * Stops the default bottom layout in setImgType from being rebuilt; icon-text-spacing clears
	 * it so the next setImgType lays out again.
	 */
	private boolean isHasLoad = false;
	/** 是否有点击颜色 */
	private boolean isPressColor = false;
	/** 是否可选中 */
	private boolean isToggle = true;
	/**
	 * Set by the "tag" property and read through getTagValue.
	 */
	private String tag = null;

	/**
	 * backgroundImage and backgroundColor exclude each other: setting either one, from either
	 * setProperty overload, clears the other to "".
	 */
	private String backgroundImage;
	private String backgroundColor;
	/**
	 * Last non-empty text-align that setImgType applied, returned by getProperty("text-align").
	 */
	private String textLocation = "bottom";

	/**
	 * Icon drawable shown while pressed or checked, loaded synchronously from icon-pressed-image.
	 */
	private BitmapDrawable clickimgBitmap;
	private String iconPressedImage;
	private String pressedColor;
	private String pressedImage;
	/**
	 * Parsed icon-pressed-color; the checked=true path treats 0 as not set.
	 */
	private int clickcolor;
	private boolean hasSpace = false;
	private boolean enable = true;
	/**
	 * Spacer thickness from UMAttributeHelper.getSize, used as the width in horizontal layouts and
	 * the height in vertical ones.
	 */
	private int space = 5;

	/**
	 * style is only ever assigned one of these three constants, which is why setImgType can
	 * compare it with ==.
	 */
	private static final String SINGLE_TEXT = "text";
	private static final String SINGLE_ICON = "icon";
	private static final String TEXT_ICON = "icontext";
	/** 图片类型 */
	private String style = TEXT_ICON;

	/**
	 * Receives every property, event and lifecycle call that this class does not handle itself,
	 * and answers getProperty for unknown names.
	 */
	ThirdControl mControl;
	/**
	 * Normal icon drawable, null until the asynchronous load from icon-background-image succeeds.
	 */
	private BitmapDrawable iconImageBitmap;
	private String gradient;
	/**
	 * When true, onTouchEvent applies pressed and normal styling; "disabled" with any value other
	 * than "false" sets it to false.
	 */
	private boolean readonly = true;
	/**
	 * Raw text-align value; it only takes effect the next time setImgType runs
	 * (imagebuttontype=icontext or icon-text-spacing), so it must be set before those.
	 */
	private String location;
	/**
	 * Set once any icon-background-image is given; the default bottom layout adds the spacer only
	 * when this is true.
	 */
	private boolean isContaninIcon;

	public UMImageButton(Context context) {
		super(context);
		mControl = new ThirdControl(this);
		init(context);
	}

	public UMImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mControl = new ThirdControl(this);
		init(context);
	}

	public String getTagValue() {
		return tag;
	}

	/**
	 * Children are created here but not attached; nothing is shown until the imagebuttontype
	 * branch or setImgType adds them.
	 */
	private void init(Context context) {
		view = new View(context);
		mLabel = new UMLabel(context);
		mLabel.setLayoutParams(new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		mImage = new UMImage(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mImage.setLayoutParams(lp);
		mImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// A LinearLayout is not clickable by default, so super.onTouchEvent would refuse
		// ACTION_DOWN and no UP or CANCEL would reach onTouchEvent.
		setClickable(true);
		setPadding(0, 0, 0, 0);

		setLongclick();

	}

	/**
	 * Returning true consumes the long press, so Android does not also perform a click when the
	 * finger lifts.
	 */
	public void setLongclick() {
		setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				setLo();
				return true;
			}
		});

	}

	/**
	 * Restores normal styling, then in toggle mode flips isChecked and applies the new state.
	 * Example: toggle on and unchecked, so isChecked becomes true and the pressed label colour,
	 * pressed-image and pressed-color are applied. When unchecking, the pressed label colour set
	 * at the top is overwritten by colorLabel below.
	 */
	public void setLo() {

		if (!TextUtils.isEmpty(backgroundImage)) {
			setProperty("background-image", backgroundImage);
		}

		if (!TextUtils.isEmpty(backgroundColor)) {
			this.setProperty("background", backgroundColor);
		}

		// colorLabel 0 means no color was set; Color.parseColor of a fully transparent black also
		// gives 0 and is treated the same way.
		if (colorLabel != 0 && !isFontPressed) {
			mLabel.setTextColor(colorLabel);
		}
		if (pressedLabel != 0 && isToggle) {
			mLabel.setTextColor(pressedLabel);
		}

		if (gradient != null) {
			setProperty("gradient", gradient);
		}

		// Non-toggle buttons always return to their normal icon and label colour.
		if (!isToggle && iconImageBitmap != null) {
			mImage.setBackgroundDrawable(iconImageBitmap);
		}
		if (!isToggle && colorLabel != 0) {

			mLabel.setTextColor(colorLabel);
		}

		if (isToggle) {
			isChecked = !isChecked;
			if (!isChecked) {

				if (colorLabel != 0) {
					mLabel.setTextColor(colorLabel);
				}
				if (!TextUtils.isEmpty(backgroundImage)) {
					setProperty("background-image", backgroundImage);
				}

				if (iconImageBitmap != null) {
					mImage.setBackgroundDrawable(iconImageBitmap);
				}
				if (!TextUtils.isEmpty(backgroundColor)) {
					this.setProperty("background", backgroundColor);
				}

			} else {
				if (pressedLabel != 0) {
					mLabel.setTextColor(pressedLabel);

				}
				if (!TextUtils.isEmpty(pressedImage)) {
					UMAttributeHelper.setProperty(this, "background-image",
							pressedImage);
				}
				if (!TextUtils.isEmpty(pressedColor)) {
					UMAttributeHelper.setProperty(this, "background",
							pressedColor);

				}
			}
		}

	}

	/**
	 * Reads each border property back through getProperty, which forwards these names to mControl,
	 * and writes each non-empty one again through setProperty, which also forwards it. Touch up
	 * calls this after replacing the background.
	 */
	private void setBorder() {

		if (!getProperty("border-radius").isEmpty()) {
			setProperty("border-radius", getProperty("border-radius"));
		}
		if (!getProperty("border-top-width").isEmpty()) {
			setProperty("border-top-width", getProperty("border-top-width"));
		}
		if (!getProperty("border-bottom-width").isEmpty()) {
			setProperty("border-bottom-width",
					getProperty("border-bottom-width"));
		}
		if (!getProperty("border-left-width").isEmpty()) {
			setProperty("border-left-width", getProperty("border-left-width"));
		}
		if (!getProperty("border-right-width").isEmpty()) {
			setProperty("border-right-width", getProperty("border-right-width"));
		}
		if (!getProperty("border-top-color").isEmpty()) {
			setProperty("border-top-color", getProperty("border-top-color"));
		}
		if (!getProperty("border-bottom-color").isEmpty()) {
			setProperty("border-bottom-color",
					getProperty("border-bottom-color"));
		}
		if (!getProperty("border-left-color").isEmpty()) {
			setProperty("border-left-color", getProperty("border-left-color"));
		}
		if (!getProperty("border-right-color").isEmpty()) {
			setProperty("border-right-color", getProperty("border-right-color"));
		}
	}

	/**
	 * Always returns super.onTouchEvent, so click and long-click detection still run after the
	 * styling here. Example for a toggle: DOWN on an unchecked button sets isChecked true and
	 * shows the pressed look; UP restores normal, then reapplies pressed-image and pressed-color
	 * because it is checked. The next DOWN unchecks it, and that UP leaves the normal look.
	 */
	@SuppressLint("NewApi")
	@Override
	public boolean onTouchEvent(MotionEvent e) {

		if (readonly) {
			int action = e.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				if (isToggle) {
					isChecked = isChecked ? false : true;
				} else {
					// A non-toggle button stays checked after its first press; no touch path sets
					// it back to false.
					isChecked = true;
				}
				if (!TextUtils.isEmpty(pressedImage)) {
					UMAttributeHelper.setProperty(this, "background-image",
							pressedImage);
				}
				if (!TextUtils.isEmpty(pressedColor)) {
					UMAttributeHelper.setProperty(this, "background",
							pressedColor);
				}
				if (isSelectedImg) {
					mImage.setBackgroundDrawable(clickimgBitmap);

				}
				if (isSelectedColor) {
					mImage.setBackgroundColor(clickcolor);
				}
				if (isFontPressed) {
					mLabel.setTextColor(pressedLabel);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (!TextUtils.isEmpty(backgroundImage)) {
					setProperty("background-image", backgroundImage);
					setBorder();
				} else if (!TextUtils.isEmpty(backgroundColor)) {
					setProperty("background", backgroundColor);
					setBorder();
				} else {
					// With no background set, this passes through the "background" branch of
					// setProperty, which records "00000000" as backgroundColor; later touch ups
					// then take the branch above.
					setProperty("background", "00000000");
					setBorder();
				}
				if (colorLabel != 0 && !isFontPressed) {
					mLabel.setTextColor(colorLabel);
				}
				if (pressedLabel != 0 && isToggle) {
					mLabel.setTextColor(pressedLabel);
				}

				if (gradient != null) {
					setProperty("gradient", gradient);
				}

				if (!isToggle && iconImageBitmap != null) {
					mImage.setBackgroundDrawable(iconImageBitmap);
				}
				if (!isToggle && colorLabel != 0) {

					mLabel.setTextColor(colorLabel);
				}

				if (isToggle) {
					if (!isChecked) {
						if (colorLabel != 0) {
							mLabel.setTextColor(colorLabel);
						}

						if (iconImageBitmap != null) {
							mImage.setBackgroundDrawable(iconImageBitmap);
						}

					} else {
						if (!TextUtils.isEmpty(pressedImage)) {
							UMAttributeHelper.setProperty(this,
									"background-image", pressedImage);
						}
						if (!TextUtils.isEmpty(pressedColor)) {
							UMAttributeHelper.setProperty(this, "background",
									pressedColor);
						}
					}
				}
				break;
			// setLo flips isChecked again in toggle mode, undoing the flip from ACTION_DOWN and
			// restoring the earlier state's look.
			case MotionEvent.ACTION_CANCEL:
				setLo();
				break;
			}
		}

		return super.onTouchEvent(e);
	}

	public Boolean isChecked() {
		return isChecked;
	}

	/**
	 * Changes only the flag, while setProperty("checked", ...) also updates colours and images.
	 */
	public void setChecked(Boolean checked) {
		this.isChecked = checked;
	}

	public void setText(String txt) {
		mLabel.setText(txt);
	}

	@Override
	public void init() {

		mControl.init();

	}

	@Override
	public void setup() {
		mControl.setup();
	}

	/**
	 * Names are matched ignoring case. Some names are both stored here and passed on to mControl:
	 * gradient, background and background-image fall through to the final else. pressed-image is
	 * only stored.
	 */
	@SuppressLint("DefaultLocale")
	@Override
	public void setProperty(String name, String value) {

		// An unknown type value leaves style unchanged, but the layout for the current style is
		// still rebuilt.
		if (name.equalsIgnoreCase("imagebuttontype")) {
			String type = value;
			if (type.equalsIgnoreCase("icontext")) {
				style = TEXT_ICON;
			} else if (type.equalsIgnoreCase("icon")) {
				style = SINGLE_ICON;
			} else if (type.equalsIgnoreCase("text")) {
				style = SINGLE_TEXT;
			}
			if (style.equalsIgnoreCase(TEXT_ICON)) {
				setImgType();

			} else if (style.equalsIgnoreCase(SINGLE_ICON)) {
				setGravity(Gravity.CENTER);
				this.removeAllViews();
				this.addView(mImage);

			} else if (style.equalsIgnoreCase(SINGLE_TEXT)) {
				setGravity(Gravity.CENTER);
				mLabel.setGravity(Gravity.CENTER_HORIZONTAL);
				this.removeAllViews();
				this.addView(mLabel);
			}

		} else if (name.equalsIgnoreCase("text-align")) {
			location = value;
		} else if (name.equalsIgnoreCase("value")) {
			mLabel.setText(value);

		} else {
			if (name.equalsIgnoreCase("gradient")) {
				gradient = value;
			}
			if (name.equalsIgnoreCase("disabled")) {
				setImageFDisable(value);
			} else if (name.equalsIgnoreCase("icon-background-image")) {
				// An empty value clears the icon at once. Otherwise the bitmap is applied only if
				// the callback reports what == 1; any other result leaves the icon as it was.
				isContaninIcon = true;
				if (value.isEmpty()) {
					iconImageBitmap = null;
					mImage.setBackgroundDrawable(null);
				} else {

					final Context context = getContext();
					BitmapUtil.loadBitmapAsync(value, context,
							new SimpleCallback() {

								@Override
								public void callback(int what, Object value) {
									if (what == 1) {
										Bitmap mainBitmap = (Bitmap) value;
										iconImageBitmap = new BitmapDrawable(
												mainBitmap);
										mImage.setBackgroundDrawable(iconImageBitmap);

									}
								}
							});

				}
			} else if (name.equalsIgnoreCase("checked")) {
				// Ignored unless the button is a toggle. A value other than "true" or "false"
				// changes nothing. Setting true also sets the isSelected and isFontPressed flags,
				// so later touches reuse the same pressed visuals.
				if (isToggle) {
					if (value.equalsIgnoreCase("true")) {
						isChecked = true;
						if (clickimgBitmap != null) {
							isSelectedImg = true;

							mImage.setBackgroundDrawable(clickimgBitmap);

						}
						if (clickcolor != 0) {
							isSelectedColor = true;
							mImage.setBackgroundColor(clickcolor);
						}

						if (pressedLabel != 0) {
							isFontPressed = true;
							mLabel.setTextColor(pressedLabel);
						}

						if (!TextUtils.isEmpty(pressedImage)) {
							UMAttributeHelper.setProperty(this,
									"background-image", pressedImage);
						}

						if (!TextUtils.isEmpty(pressedColor)) {
							UMAttributeHelper.setProperty(this, "background",
									pressedColor);
						}

					} else if (value.equalsIgnoreCase("false")) {
						isChecked = false;

						if (!TextUtils.isEmpty(backgroundImage)) {
							setProperty("background-image", backgroundImage);
						}

						if (colorLabel != 0) {
							mLabel.setTextColor(colorLabel);
						}

						if (!TextUtils.isEmpty(backgroundColor)) {
							this.setProperty("background", backgroundColor);
						}

						if (iconImageBitmap != null) {
							mImage.setBackgroundDrawable(iconImageBitmap);
						}
					}
				}
			} else if (name.equalsIgnoreCase("color")) {
				colorLabelColor = value;
				colorLabel = Color.parseColor(value);
				mLabel.setTextColor(colorLabel);
			} else if (name.equalsIgnoreCase("font-pressed-color")) {
				isFontPressed = true;
				pressedLabelColor = value;
				pressedLabel = Color.parseColor(value);
			} else if (name.equalsIgnoreCase("icon-pressed-image")) {
				isSelectedImg = true;
				iconPressedImage = value;
				clickimgBitmap = new BitmapDrawable(
						BitmapUtil.loadIdImage(value, getContext()));
			} else if (name.equalsIgnoreCase("icon-text-spacing")) {
				// Clearing isHasLoad lets setImgType rebuild the default bottom layout with the
				// new spacer.
				hasSpace = true;
				isHasLoad = false;
				space = UMAttributeHelper.getSize(value);
				setImgType();
			}

			else if (name.equalsIgnoreCase("istogglebutton")) {
				// Any value other than "true" (ignoring case) turns toggle mode off; the default
				// is on.
				if (value.equalsIgnoreCase("true")) {
					isToggle = true;
				} else {
					isToggle = false;
				}

			}

			else if (name.equalsIgnoreCase("icon-width")) {
				iconWidth = value;
				mImage.getLayoutParams().width = UMAttributeHelper
						.getLayoutParameter(value, 1);
				// Reassigning the same params makes the view lay itself out again with the new
				// size.
				mImage.setLayoutParams(mImage.getLayoutParams());

			} else if (name.equalsIgnoreCase("icon-height")) {
				iconHeight = value;
				mImage.getLayoutParams().height = UMAttributeHelper
						.getLayoutParameter(value, 1);
				mImage.setLayoutParams(mImage.getLayoutParams());

			} else {
				if (name.equalsIgnoreCase("background-image")) {
					backgroundImage = value;
					backgroundColor = "";
				}

				// The else below is skipped for pressed-image, so that name is never forwarded to
				// mControl.
				if (name.equalsIgnoreCase("pressed-image")) {
					pressedImage = value;
				}

				else {
					if (name.equalsIgnoreCase("background")) {
						backgroundColor = value;
						backgroundImage = "";
					}
					if (name.equalsIgnoreCase("pressed-color")) {
						isPressColor = true;
						pressedColor = value;
					} else if (name.equalsIgnoreCase("icon-pressed-color")) {
						isSelectedColor = true;
						String tmp = new String(value);
						clickcolor = Color.parseColor(tmp);
					} else if (name.equalsIgnoreCase("font-size")) {
						fontSize = value;
						mLabel.setTextSize(Integer.parseInt(fontSize));
					} else if (name.equalsIgnoreCase("tag")) {
						tag = value;
					} else if (name.equalsIgnoreCase("font-weight")) {
						// The text is set again so the label redraws with the changed paint.
						fontWeight = value;
						if (fontWeight.equals("bold")) {
							TextPaint tp = mLabel.getPaint();
							tp.setFakeBoldText(true);
							fontWeight = "bold";
						} else {
							TextPaint tp = mLabel.getPaint();
							tp.setFakeBoldText(false);
						}
						mLabel.setText(mLabel.getText());
					} else if (name.equalsIgnoreCase("font-family")) {
						String fontFamily = value;
						mLabel.setTypeface(Typeface.create(fontFamily, Typeface.NORMAL));
						mLabel.setText(mLabel.getText());
					}

					else {
						mControl.setProperty(name, value);
					}
				}
			}
		}
	}

	/**
	 * Only the exact, case-sensitive "false" enables the button; "true", "FALSE" or "" all disable
	 * it and stop onTouchEvent styling.
	 */
	private void setImageFDisable(String value) {
		if (value.equals("false")) {
			readonly = true;
			this.setClickable(true);
			this.setEnabled(true);
		} else {
			readonly = false;
			this.setClickable(false);
			this.setEnabled(false);
		}

	}

	/**
	 * If both background and background-image are present, the image wins, because it is checked
	 * second and clears the colour. The whole set is then forwarded to mControl.
	 */
	@Override
	public void setProperty(UMAttributeSet params) {
		if (params.containsKey("background")) {
			backgroundColor = params.get("background");
			backgroundImage = "";
		}
		if (params.containsKey("background-image")) {
			backgroundImage = params.get("background-image");
			backgroundColor = "";
		}
		if (params.containsKey("pressed-image")) {
			pressedImage = params.get("pressed-image");
		}
		if (params.containsKey("pressed-color")) {
			isPressColor = true;
			pressedColor = params.get("pressed-color");
		}
		if (params.containsKey("disabled")) {
			setImageFDisable(params.get("disabled"));
		}

		mControl.setProperty(params);
	}

	/**
	 * Runs only in icontext style. The stored location chooses the order: "left" puts the label,
	 * then the spacer, then the icon in a row; "right" reverses that; "top" and "bottom" stack
	 * them vertically.
	 */
	private void setImgType() {
		if (style == TEXT_ICON) {

			if (!TextUtils.isEmpty(location)) {
				textLocation = location;
				this.removeAllViews();
				// "left" is compared case-sensitively, so "Left" matches no branch, and since all
				// views were removed above the button is left empty.
				if (location.equals("left")) {
					this.setGravity(Gravity.CENTER);
					setOrientation(LinearLayout.HORIZONTAL);
					mLabel.setGravity(Gravity.CENTER_VERTICAL);
					mLabel.setIncludeFontPadding(false);
					addView(mLabel);
					if (hasSpace) {
						// Horizontal spacer: width space, height 2; the vertical layouts swap
						// these.
						view.setLayoutParams(new LayoutParams(space, 2));
						addView(view);
					}
					addView(mImage);

				} else {

					if (location.equalsIgnoreCase("right")) {

						this.removeAllViews();
						this.setGravity(Gravity.CENTER);
						setOrientation(LinearLayout.HORIZONTAL);
						addView(mImage);
						if (hasSpace) {
							view.setLayoutParams(new LayoutParams(space, 2));
							addView(view);
						}
						mLabel.setIncludeFontPadding(false);
						addView(mLabel);

					} else if (location.equalsIgnoreCase("top")) {
						this.removeAllViews();
						this.setGravity(Gravity.CENTER);
						setOrientation(LinearLayout.VERTICAL);
						mLabel.setGravity(Gravity.CENTER_HORIZONTAL);
						mLabel.setIncludeFontPadding(false);
						addView(mLabel);
						if (hasSpace) {
							addView(view);
							view.setLayoutParams(new LayoutParams(2, space));
						}
						addView(mImage);
					} else {
						if (location.equalsIgnoreCase("bottom")) {
							this.removeAllViews();
							setOrientation(LinearLayout.VERTICAL);
							mLabel.setGravity(Gravity.CENTER_HORIZONTAL);
							addView(mImage);
							if (hasSpace) {
								view.setLayoutParams(new LayoutParams(2, space));
								addView(view);
							}
							mLabel.setIncludeFontPadding(false);
							addView(mLabel);
						}
					}
				}
			} else {
				// == compares references, so this holds only while textLocation still points to
				// its initial literal, that is, until a non-empty text-align has been applied.
				if (!isHasLoad&&textLocation=="bottom") {
					this.removeAllViews();
					this.setGravity(Gravity.CENTER);
					setOrientation(LinearLayout.VERTICAL);
					mLabel.setGravity(Gravity.CENTER_HORIZONTAL);
					addView(mImage);
					if (hasSpace&&isContaninIcon) {

						view.setLayoutParams(new LayoutParams(2, space));
						addView(view);
					}
					mLabel.setIncludeFontPadding(false);
					addView(mLabel);
					isHasLoad = true;
					// Spacing is used up by this build; a new icon-text-spacing sets it again.
					hasSpace = false;
				}
			}

		}
	}

	@Override
	public void setEvent(String eventName, OnEventListener listener) {
		mControl.setEvent(eventName, listener);
	}

	/**
	 * Names not matched here are answered by mControl. font-size returns null until set,
	 * imagebuttontype returns "icontext", "icon" or "text", and type is always "imagebutton".
	 */
	@Override
	public String getProperty(String name) {
		String oo = "";
		if (name.equalsIgnoreCase("checked")) {
			oo = isChecked ? "true" : "false";
		}

		else if (name.equalsIgnoreCase("font-size")) {
			oo = fontSize;
		} else if (name.equalsIgnoreCase("imagebuttontype")) {
			oo = style;
		} else if (name.equalsIgnoreCase("type")) {
			oo = "imagebutton";
		}

		else if (name.equalsIgnoreCase("istogglebutton")) {
			return String.valueOf(isToggle);
		}

		else if (name.equalsIgnoreCase("font-pressed-color")) {
			// String.valueOf(Object) turns an unset value into the text "null".
			return String.valueOf(pressedLabelColor);

		} else if (name.equalsIgnoreCase("color")) {
			return colorLabelColor;

		} else if (name.equalsIgnoreCase("font-weight")) {
			return fontWeight;

		} else if (name.equalsIgnoreCase("text-align")) {
			return textLocation;

		} else if (name.equalsIgnoreCase("icon-text-spacing")) {
			// Returns the converted int from getSize, not the raw string; the default is "5".
			return String.valueOf(space);
		}

		else if (name.equalsIgnoreCase("icon-pressed-image")) {
			return iconPressedImage;
		} else if (name.equalsIgnoreCase("background-image")) {
			return backgroundImage;
		} else if (name.equalsIgnoreCase("pressed-image")) {
			return pressedImage;
		} else if (name.equalsIgnoreCase("pressed-color")) {
			return pressedColor;
		}

		else if (name.equalsIgnoreCase("icon-width")) {
			return iconWidth;
		} else if (name.equalsIgnoreCase("icon-height")) {
			return iconHeight;
		}

		else
			return mControl.getProperty(name);

		return oo;

	}

	/**
	 * The full property dump is whatever mControl.toString produces; fields kept only in this
	 * class are not added.
	 */
	@Override
	public String getAllProperty() {
		return mControl.toString();
	}

}
