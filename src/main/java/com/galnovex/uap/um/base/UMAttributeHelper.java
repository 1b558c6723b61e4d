/*
 * Turns string-valued markup attributes into Android view state, and reads some of them back as
 * strings. The bulk setProperty first takes layout-type, margins and padding out of an attribute
 * set. It then sends each remaining pair through the text-view helper and the per-name
 * setProperty, and returns the pairs neither handled. Size strings go through getSize, which
 * converts dp, xdp, sp and px units. Once setDefault has stored the screen size in the static
 * width and height, getSize scales bare numbers against a 320 by 460 grid. Backgrounds, borders
 * and gradients build up on one XDrawable reused from the view's background.
 */
package com.galnovex.uap.um.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovex.uap.um.application.ApplicationContext;
import com.galnovex.uap.um.binder.BindInfo;
import com.galnovex.uap.um.binder.IBinder;
import com.galnovex.uap.um.binder.IBindingAble;
import com.galnovex.uap.um.binder.PropertyBinder;
import com.galnovex.uap.um.common.Common;
import com.galnovex.uap.um.control.UMTextArea;
import com.galnovex.uap.um.control.UMTextView;
import com.galnovex.uap.um.core.ActionProcessor;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.third.ThirdControl;
import com.galnovex.uap.um.util.BitmapUtil;
import com.galnovex.uap.um.util.XDrawable;

import java.lang.reflect.Method;

public class UMAttributeHelper {
	private static final String TAG = "UMAttributeHelper";

	/**
	 * Screen width in pixels, -1 until setDefault runs; getSize and getPx2xdp test for a negative
	 * value to choose density scaling over screen scaling.
	 */
	private static float width = -1;
	/**
	 * Screen height in pixels, set together with width by setDefault; only getSize reads it, for
	 * direction 1.
	 */
	private static float height = -1;

	public static final String VALUE = "value";
	public static final String CLASS = "class";

	public static final String ALIGN = "align";
	public static final String V_ALIGN = "valign";
	public static final String H_ALIGN = "halign";

	public static final String FONT_COLOR = "color";
	public static final String FONT_SIZE = "font-size";
	public static final String FONT_FAMILY = "font-Family";
	public static final String TEXT = "text";
	private static final String ID = "id";
	public static final String BACKGROUND = "background";

	public static final String LEFT = "left";
	public static final String TOP = "top";

	public static final String MARGIN_TOP = "margin-top";

	public static final String MARGIN_RIGHT = "margin-right";
	public static final String MARGIN_BOTTOM = "margin-bottom";
	public static final String MARGIN_LEFT = "margin-left";

	public static final String PADDING = "padding";
	public static final String PADDING_LEFT = "padding-left";
	public static final String PADDING_RIGHT = "padding-right";
	public static final String PADDING_TOP = "padding-top";
	public static final String PADDING_BOTTOM = "padding-bottom";

	public static final String WIDTH = "width";
	public static final String HEIGHT = "height";

	public static final String LAYOUT_TYPE = "layout-type";
	public static final String WEIGHT = "weight";

	public static final String ANGLE = "angle";
	public static final String ALPHA = "opacity";

	public static final String GRADIENT = "gradient";
	public static final String GRADIENT_ORIENTATION = "gradient-orientation";

	public static final String BIND_FIELD = "bindfield";

	public static final String DISPLAY = "display";
	public static final String HIDDEN = "hidden";
	public static final String VISIBLE = "visible";

	public static final String DISABLED = "disabled";

	public static final String BACKGROUND_IMAGE = "background-image";
	public static final String DISABLED_IMG = "background-image-dis";
	public static final String DISABLED_COLOR = "background-color-dis";

	public static final String MIN_HEIGHT = "min-height";

	public static final String BORDER_RADIUS = "border-radius";
	private static final String BORDER_COLOR = "border-color";
	private static final String BORDER_WIDTH = "border-width";

	public static final String BORDER_TOP_WIDTH = "border-top-width";
	public static final String BORDER_TOP_COLOR = "border-top-color";
	public static final String BORDER_BOTTOM_WIDTH = "border-bottom-width";
	public static final String BORDER_BOTTOM_COLOR = "border-bottom-color";
	public static final String BORDER_LEFT_COLOR = "border-left-color";
	public static final String BORDER_LEFT_WIDTH = "border-left-width";
	public static final String BORDER_RIGHT_WIDTH = "border-right-width";
	public static final String BORDER_RIGHT_COLOR = "border-right-color";

	/**
	 * Sizes along the width axis (direction 0); use the two-argument form with 1 for heights, so
	 * screen scaling divides by 460 instead of 320.
	 */
	public static int getLayoutParameter(String v) {
		return getLayoutParameter(v, 0);
	}

	/*
	 * v 尺寸 direction - 方向
	 */
	public static int getLayoutParameter(String v, int direction) {
		// Unlike getSize, which returns 0 for null or empty input, this returns WRAP_CONTENT, so
		// an unset width or height wraps its content. Any other text goes to getSize, which also
		// accepts "match" and throws an Error on an unparsable number.
		int value;
		// 校验自适应尺寸数字 wrap - 包裹
		// fill - 填充
		if (v == null || v.equalsIgnoreCase("")) {
			value = LayoutParams.WRAP_CONTENT;
		} else if (v.equalsIgnoreCase("fill")) {
			value = LayoutParams.FILL_PARENT;
		} else if (v.equalsIgnoreCase("wrap")) {
			value = LayoutParams.WRAP_CONTENT;
		} else {
			value = getSize(v, direction);
		}
		return value;

	}

	/**
	 * Builds or fetches the control's binder, tags it with the field name and registers it with
	 * the activity's binder group. The cast assumes the view's context is a UMActivity, which
	 * setProperty checks before calling. Views that are not IBindingAble get null and nothing is
	 * registered.
	 */
	public static IBinder setBindField(View control, String bindfield) {
		IBinder binder = null;
		// 绑定字段生成 -- IBindingAble
		if (control instanceof IBindingAble) {
			IBindingAble ctlbinder = (IBindingAble) control;
			binder = ctlbinder.getBinder(true);
			binder.setBindInfo(new BindInfo(bindfield));
			ctlbinder.setBinder(binder);
			UMActivity ctx = (UMActivity) control.getContext();
			ctx.addBinderToGroup(binder);
		}
		return binder;
	}

	/*
	 * 设置控件事件
	 * 
	 * @param control 控件
	 * 
	 * @param name 事件属性名称 例如：onClick
	 * 
	 * @param value 事件触发的脚本
	 * 
	 * @param args 事件参数
	 */
	public static boolean setProperty(View control, String name, String value,
			UMEventArgs args) {
		// Event attributes on third-party controls get a listener that carries the caller's args,
		// so those args are merged into each later event. Every other name, and every non-event
		// name on other views, falls through to the three-argument form.
		if (name.startsWith("on") && control instanceof UMThirdControl) {
			((UMThirdControl) control).setEvent(name,
					new SimpleEventListener(value, args));
			ThirdControl.isEventAndProcessTheEvent(control, name, value,
					args);
			return true;
		} else {
			return setProperty(control, name, value);
		}
	}

	/*
	 * 通过属性名称设置控件属性值
	 * 
	 * @param control 控件对象
	 * 
	 * @param name 属性名称
	 * 
	 * @param value 属性值
	 */
	public static boolean setProperty(View control, String name, String value) {

		// 绑定
		if (value.indexOf("#{") >= 0 && value.indexOf("}") > 0
				&& control.getContext() instanceof UMActivity
				&& !TextUtils.isEmpty(value)) {
			// The #{...} test comes before every name test. Any attribute whose value holds a
			// binding expression is handed to a PropertyBinder registered with the activity and is
			// not applied now. The test also requires the view's context to be a UMActivity.
			UMActivity ctx = (UMActivity) control.getContext();
			PropertyBinder binder = new PropertyBinder(ctx, control, name,
					value);
			ctx.addBinderToGroup(binder);
			return true;
		} else if (name.startsWith("on") && control instanceof UMThirdControl) {
			((UMThirdControl) control).setEvent(name, new SimpleEventListener(
					value, null));
			ThirdControl.isEventAndProcessTheEvent(control, name, value);
			return true;
		}
		// 绑定字段生成
		else if (name.equalsIgnoreCase(BIND_FIELD)
				&& control instanceof IBindingAble) {
			// 若 context 为 UMActivity 进行绑定字段执行
			if (control.getContext() instanceof UMActivity
					&& !TextUtils.isEmpty(value)) {
				// An empty bindfield still returns true, so the key counts as handled and is never
				// passed back to the caller.
				setBindField(control, value);
			}
			return true;
		} else if (name.equalsIgnoreCase(ALPHA)) {
			// 透明度
			// 1.0为完全不透明，0.0为完全透明。
			if (Common.isEmpty(value))
				control.setAlpha(1);
			else
				try {
					control.setAlpha(Float.valueOf(value));
				} catch (Exception e) {
					android.util.Log.w("UMAttributeHelper", "alpha value is invaild - " + value);
				}

			return true;
		} else if (name.equalsIgnoreCase(WIDTH)) {
			// When no layout params exist yet, linear-type params wrapping on both axes are
			// attached first, so width and height can be set on a view that is not yet in a
			// parent.
			LayoutParams lp = control.getLayoutParams();
			if (lp == null) {
				lp = getLayoutParams(null);
				control.setLayoutParams(lp);
			}
			lp.width = getLayoutParameter(value, 0);
			control.setLayoutParams(lp);
			return true;
		} else if (name.equalsIgnoreCase(HEIGHT)) {
			LayoutParams lp = control.getLayoutParams();
			if (lp == null) {
				lp = getLayoutParams(null);
				control.setLayoutParams(lp);
			}

			lp.height = getLayoutParameter(value, 1);
			control.setLayoutParams(lp);
			return true;
		}

		else if (name.equalsIgnoreCase(LAYOUT_TYPE)) {
			// Rebuilds the params as the type named by value (linear, vbox, hbox, list, relative,
			// or a plain type), keeping the current width and height. Margins, weight and rules on
			// the old params are not carried over.
			LayoutParams lp = control.getLayoutParams();
			if (lp == null) {
				lp = getLayoutParams(value);
			} else {
				lp = getLayoutParams(value, lp.width, lp.height);
			}
			control.setLayoutParams(lp);
			return true;

		}
		// 设置 布局 权重 - 针对于LnearLayout.LayoutParams
		else if (name.equalsIgnoreCase(WEIGHT)) {
			// Weight is only meaningful on LinearLayout params, so other params are converted,
			// keeping margins when present. The weight is written after setLayoutParams, so it
			// reaches the view through the shared object. A non-numeric value throws
			// NumberFormatException.
			LayoutParams lp = control.getLayoutParams();
			if (lp == null) {
				lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				control.setLayoutParams(lp);
			}

			if (!(lp instanceof android.widget.LinearLayout.LayoutParams)) {
				if (lp instanceof android.view.ViewGroup.MarginLayoutParams) {
					MarginLayoutParams m = (MarginLayoutParams) lp;
					lp = new LinearLayout.LayoutParams(m);
				} else {
					lp = new LinearLayout.LayoutParams(lp);
				}
				control.setLayoutParams(lp);
			}
			LinearLayout.LayoutParams plp = (android.widget.LinearLayout.LayoutParams) lp;
			plp.weight = Float.parseFloat(value);
			return true;
		} else if (name.equalsIgnoreCase(VISIBLE)) {
			// visible=false only turns VISIBLE into INVISIBLE and leaves a GONE view gone, so it
			// cannot undo display:none or hidden=true.
			if (getBoolean(value))
				control.setVisibility(View.VISIBLE);
			else {
				if (control.getVisibility() == View.VISIBLE)
					// 若 visible-false,之前可见 -- 设置为 INVISIBLE
					// 若 visible-false,之前不可见 -- 不处理
					control.setVisibility(View.INVISIBLE);
			}
			return true;
		} else if (name.equalsIgnoreCase(DISPLAY)) {
			// Only "none" and "block" are recognised, case-sensitively. block restores only a GONE
			// view, so an INVISIBLE one stays invisible.
			if (value.equals("none")) {
				control.setVisibility(View.GONE);
			} else if (value.equals("block")) {
				// 若 display-block,之前 GONE -- 设置为 VISIBLE
				// 若 display-block,之前非 GONE -- 不处理
				if (control.getVisibility() == View.GONE)
					control.setVisibility(View.VISIBLE);
			}
			return true;
		} else if (name.equalsIgnoreCase(HIDDEN)) {
			// Only the exact lowercase "true" and "false" act. Any other value returns true
			// without changing visibility.
			if (value.equals("true"))
				control.setVisibility(View.GONE);
			else if (value.equals("false")) {
				// 若 hidden-false,之前 GONE -- 设置为 VISIBLE
				// 若 hidden-false,之前非 GONE -- 不处理
				if (control.getVisibility() == View.GONE)
					control.setVisibility(View.VISIBLE);
			}
			return true;
		}

		else if (name.equalsIgnoreCase(FONT_SIZE)) {
			// sp
			if (control instanceof UMTextView) {
				// A bare number gets "sp" appended, so "14" is converted by getPx2sp. Unit 1 is
				// the dip unit in TypedValue. Views of other types return false, so the caller
				// keeps the pair as unhandled.
				UMTextView tv = (UMTextView) control;
				float f = getSize((!value.endsWith("sp")) ? (value + "sp")
						: value);
				tv.setTextSize(1, f);
				return true;
			} else if (control instanceof UMEditText) {
				UMEditText tv = (UMEditText) control;
				float f = getSize(((!value.endsWith("sp")) ? (value + "sp")
						: value));
				tv.setTextSize(1, f);
				return true;
			}
			return false;
		} else if (name.equalsIgnoreCase(FONT_COLOR)) {
			if (control instanceof TextView) {
				TextView tv = (TextView) control;
				try {
					// getColor returns 0 (transparent) for an unparsable string instead of
					// throwing.
					tv.setTextColor(getColor(value));
				} catch (Exception e) {
					Log.d(TAG, "color format error - " + value);
				}

				return true;
			}
			return false;
		}

		else if (name.equalsIgnoreCase(PADDING)) {
			// One size is applied to all four sides; the other padding branches keep the current
			// padding on the sides they don't name.
			control.setPadding(getSize(value), getSize(value), getSize(value),
					getSize(value));
			return true;
		} else if (name.equalsIgnoreCase(PADDING_LEFT)) {
			control.setPadding(getSize(value), control.getPaddingTop(),
					control.getPaddingRight(), control.getPaddingBottom());
			return true;
		} else if (name.equalsIgnoreCase(PADDING_RIGHT)) {
			control.setPadding(control.getPaddingLeft(),
					control.getPaddingTop(), getSize(value),
					control.getPaddingBottom());
			return true;
		}

		else if (name.equalsIgnoreCase(PADDING_TOP)) {
			control.setPadding(control.getPaddingLeft(), getSize(value),
					control.getPaddingRight(), control.getPaddingBottom());
			return true;
		} else if (name.equalsIgnoreCase(PADDING_BOTTOM)) {
			control.setPadding(control.getPaddingLeft(),
					control.getPaddingTop(), control.getPaddingRight(),
					getSize(value));
			return true;
		} else if (name.equalsIgnoreCase(MARGIN_TOP)
				&& control.getLayoutParams() instanceof MarginLayoutParams) {
			// The four margin checks below are separate if statements, not part of the else-if
			// chain. After one runs, the following checks are still evaluated, and since none of
			// them returns, these names end at the final return false. They also do nothing unless
			// the params are already MarginLayoutParams.
			MarginLayoutParams lp = (MarginLayoutParams) control
					.getLayoutParams();
			lp.topMargin = getSize(value);
		}

		if (name.equalsIgnoreCase(MARGIN_RIGHT)
				&& control.getLayoutParams() instanceof MarginLayoutParams) {
			MarginLayoutParams lp = (MarginLayoutParams) control
					.getLayoutParams();
			lp.rightMargin = getSize(value);
		}
		if (name.equalsIgnoreCase(MARGIN_BOTTOM)
				&& control.getLayoutParams() instanceof MarginLayoutParams) {
			MarginLayoutParams lp = (MarginLayoutParams) control
					.getLayoutParams();
			lp.bottomMargin = getSize(value);
		}
		if (name.equalsIgnoreCase(MARGIN_LEFT)
				&& control.getLayoutParams() instanceof MarginLayoutParams) {
			MarginLayoutParams lp = (MarginLayoutParams) control
					.getLayoutParams();
			lp.leftMargin = getSize(value);
		}

		else if (name.equalsIgnoreCase(V_ALIGN)) {
			// For a UMControl the stored halign is combined with the new vertical value, so one
			// axis can change without losing the other. Other views get horizontal centring.
			if (control instanceof UMControl) {
				String halign = ((UMControl) control).getProperty(H_ALIGN);
				setGravity(control, getVAlign(value, control)
						| getHAlign(control, halign));
			} else {
				setGravity(control, getVAlign(value, control) | Gravity.CENTER_HORIZONTAL);
			}
			return true;
		} else if (name.equalsIgnoreCase(ALIGN)) {
			// align replaces both axes at once; for example "top|right" gives TOP|RIGHT.
			setGravity(control, getAlign(value));
			return true;
		} else if (name.equalsIgnoreCase(H_ALIGN)) {
			// Mirrors the valign branch. With no stored valign, a non-TextArea TextView is centred
			// vertically and other views go to the top.
			if (control instanceof UMControl) {
				String valign = ((UMControl) control).getProperty(V_ALIGN);
				setGravity(control,
						getVAlign(valign, control) | getHAlign(control, value));
			} else {
				setGravity(control,
						getHAlign(control, value) | Gravity.CENTER_VERTICAL);
			}
			return true;
		} else if (name.equalsIgnoreCase(LEFT)) {
			// left and top are stored as margins and need MarginLayoutParams. With other params
			// the branch does not return, so the name ends at return false.
			LayoutParams lp = (LayoutParams) control.getLayoutParams();
			if (lp instanceof MarginLayoutParams) {
				MarginLayoutParams mlp = (MarginLayoutParams) lp;
				mlp.leftMargin = (getSize(value));
				control.requestLayout();
				return true;
			}
		}

		else if (name.equalsIgnoreCase(TOP)) {
			LayoutParams lp = (LayoutParams) control.getLayoutParams();
			if (lp instanceof MarginLayoutParams) {
				MarginLayoutParams mlp = (MarginLayoutParams) lp;
				mlp.topMargin = (getSize(value));
				control.requestLayout();
				return true;
			}
		} else if (name.equalsIgnoreCase(BACKGROUND)) {
			// Values starting with "#" are colours; anything else is treated as a bitmap source
			// for BitmapUtil. Both paths reuse the existing XDrawable, so radius and border
			// settings stay. If applying the colour throws, the view falls back to plain white.
			if (value.startsWith("#"))
				try {
					XDrawable xDrawable = getXdDrawable(control);
					xDrawable.setBackgroundColor(getColor(value));
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						control.setBackground(xDrawable);
					} else {
						control.setBackgroundDrawable(xDrawable);
					}
					// 通知Drawable重绘
					xDrawable.invalidateSelf();
				} catch (Exception e) {
					control.setBackgroundColor(Color.WHITE);
				}

			else {
				try {
					Bitmap backgroundBitmap = BitmapUtil.getBitmap(value,
							control.getContext());
					// A source that yields no bitmap clears the background and reports the
					// attribute as unhandled.
					if (backgroundBitmap == null) {
						control.setBackgroundDrawable(null);
						return false;
					}
					XDrawable xDrawable = getXdDrawable(control);
					xDrawable.setBackgroundBitmap(backgroundBitmap);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						control.setBackground(xDrawable);
					} else {
						control.setBackgroundDrawable(xDrawable);
					}
					// 通知Drawable重绘
					xDrawable.invalidateSelf();

				} catch (Exception e) {
					return false;
				}
			}
			return true;
		} else if (name.equalsIgnoreCase(BACKGROUND_IMAGE)) {
			try {
				Bitmap backgroundBitmap = BitmapUtil.getBitmap(value,
						control.getContext());

				// A missing bitmap clears the background but, unlike the background branch, does
				// not return here, so the method ends at return false.
				if (backgroundBitmap == null) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						control.setBackground(null);
					} else {
						control.setBackgroundDrawable(null);
					}

				} else {
					XDrawable xDrawable = getXdDrawable(control);
					xDrawable.setBackgroundBitmap(backgroundBitmap);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						control.setBackground(xDrawable);
					} else {
						control.setBackgroundDrawable(xDrawable);
					}
					// 通知Drawable重绘
					xDrawable.invalidateSelf();
					return true;
				}
			} catch (Exception e) {
				return false;
			}
		} else if (name.equalsIgnoreCase(DISABLED)) {
			// "false" enables the view. Any other value, including "true" or an empty string,
			// disables it. After the change a UMControl re-applies its stored background or
			// disabled-state properties, which is why those branches only act on a view in the
			// matching enabled state.
			if (value.equals("false")) {
				control.setEnabled(true);
				if (!(control instanceof UMControl))
					return true;
				UMControl ctl = (UMControl) control;

				if (!TextUtils.isEmpty(ctl
						.getProperty(UMAttributeHelper.DISABLED_COLOR))) {
					// Re-applying the stored background replaces the disabled colour that was
					// drawn while disabled.
					ctl.setProperty(UMAttributeHelper.BACKGROUND,
							ctl.getProperty(UMAttributeHelper.BACKGROUND));

				} else if (!TextUtils.isEmpty(ctl
						.getProperty(UMAttributeHelper.DISABLED_IMG))) {
					if (!TextUtils.isEmpty(ctl
							.getProperty(UMAttributeHelper.BACKGROUND_IMAGE))) {
						ctl.setProperty(UMAttributeHelper.BACKGROUND_IMAGE,
								ctl.getProperty(UMAttributeHelper.BACKGROUND_IMAGE));
					} else
						ctl.setProperty(UMAttributeHelper.BACKGROUND,
								ctl.getProperty(UMAttributeHelper.BACKGROUND));
				}

			} else {
				control.setEnabled(false);
				if (!(control instanceof UMControl))
					return true;
				UMControl ctl = (UMControl) control;

				if (!TextUtils.isEmpty(ctl
						.getProperty(UMAttributeHelper.DISABLED_COLOR))) {
					// Re-sent here because a background-color-dis value set while the view was
					// still enabled returned false and was not drawn.
					ctl.setProperty(UMAttributeHelper.DISABLED_COLOR,
							ctl.getProperty(UMAttributeHelper.DISABLED_COLOR));

				} else if (!TextUtils.isEmpty(ctl
						.getProperty(UMAttributeHelper.DISABLED_IMG))) {
					ctl.setProperty(UMAttributeHelper.DISABLED_IMG,
							ctl.getProperty(UMAttributeHelper.DISABLED_IMG));
				}

			}
			return true;
		} else if (name.equalsIgnoreCase(DISABLED_COLOR)) {
			// Applies only while the view is disabled. Otherwise it returns false, and the
			// disabled branch re-applies the colour later.
			if (control.isEnabled() == false) {
				try {
					control.setEnabled(false);
					XDrawable xDrawable = getXdDrawable(control);
					xDrawable.setBackgroundColor(getColor(value));
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						control.setBackground(xDrawable);
					} else {
						control.setBackgroundDrawable(xDrawable);
					}
					// 通知Drawable重绘
					xDrawable.invalidateSelf();

				} catch (Exception e) {
					control.setBackgroundColor(Color.WHITE);
					return false;
				}
				return true;
			} else
				return false;
		} else if (name.equalsIgnoreCase(MIN_HEIGHT)) {
			control.setMinimumHeight(getSize(value));
			return true;
		} else if (name.equalsIgnoreCase(DISABLED_IMG)) {
			// Same enabled-state rule as background-color-dis. A source that yields no bitmap
			// returns false and leaves the current background.
			if (control.isEnabled() == false) {
				try {
					control.setEnabled(false);

					Bitmap backgroundBitmap = BitmapUtil.getBitmap(value,
							control.getContext());

					if (backgroundBitmap == null) {
						return false;
					} else {
						XDrawable xDrawable = getXdDrawable(control);
						xDrawable.setBackgroundBitmap(backgroundBitmap);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							control.setBackground(xDrawable);
						} else {
							control.setBackgroundDrawable(xDrawable);
						}
						// 通知Drawable重绘
						xDrawable.invalidateSelf();
						return true;

					}
				} catch (Exception e) {

					return false;
				}

			} else
				return false;
		} else if (name.equalsIgnoreCase(BORDER_RADIUS)) {
			// border-radius, border-width and border-color do not return after updating the
			// drawable, so their calls end at return false. The per-side border branches below
			// return true.
			XDrawable xDrawable = getXdDrawable(control);
			xDrawable.setRadius(getSize(value));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				control.setBackground(xDrawable);
			} else {
				control.setBackgroundDrawable(xDrawable);
			}
			// 通知Drawable重绘
			xDrawable.invalidateSelf();

		}
		if (name.equalsIgnoreCase(BORDER_WIDTH)) {
			XDrawable xDrawable = getXdDrawable(control);
			xDrawable.setBroder_width(getSize(value));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				control.setBackground(xDrawable);
			} else {
				control.setBackgroundDrawable(xDrawable);
			}
			// 通知Drawable重绘
			xDrawable.invalidateSelf();

		}
		if (name.equalsIgnoreCase(BORDER_COLOR)) {
			XDrawable xDrawable = getXdDrawable(control);
			xDrawable.setBroder_color(getColor(value));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				control.setBackground(xDrawable);
			} else {
				control.setBackgroundDrawable(xDrawable);
			}
			// 通知Drawable重绘
			xDrawable.invalidateSelf();
		}
		// Each per-side border setting updates the shared XDrawable and re-attaches it, so widths
		// and colours set in separate calls add up on one background.
		if (name.equalsIgnoreCase(BORDER_TOP_WIDTH)) {
			XDrawable xDrawable = getXdDrawable(control);

			xDrawable.setTop_width(getSize(value));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				control.setBackground(xDrawable);
			} else {
				control.setBackgroundDrawable(xDrawable);
			}
			// 通知Drawable重绘
			xDrawable.invalidateSelf();
			return true;
		}
		if (name.equalsIgnoreCase(BORDER_TOP_COLOR)) {

			XDrawable xDrawable = getXdDrawable(control);
			xDrawable.setTop_color(getColor(value));

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				control.setBackground(xDrawable);
			} else {
				control.setBackgroundDrawable(xDrawable);
			}
			// 通知Drawable重绘
			xDrawable.invalidateSelf();
			return true;
		}
		if (name.equalsIgnoreCase(BORDER_BOTTOM_WIDTH)) {
			XDrawable xDrawable = getXdDrawable(control);

			xDrawable.setBottom_width(getSize(value));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				control.setBackground(xDrawable);
			} else {
				control.setBackgroundDrawable(xDrawable);
			}
			// 通知Drawable重绘
			xDrawable.invalidateSelf();
			return true;
		}
		if (name.equalsIgnoreCase(BORDER_BOTTOM_COLOR)) {
			XDrawable xDrawable = getXdDrawable(control);
			xDrawable.setBottom_color(getColor(value));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				control.setBackground(xDrawable);
			} else {
				control.setBackgroundDrawable(xDrawable);
			}
			// 通知Drawable重绘
			xDrawable.invalidateSelf();
			return true;
		}
		if (name.equalsIgnoreCase(BORDER_LEFT_WIDTH)) {
			XDrawable xDrawable = getXdDrawable(control);
			xDrawable.setLeft_width(getSize(value));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				control.setBackground(xDrawable);
			} else {
				control.setBackgroundDrawable(xDrawable);
			}
			// 通知Drawable重绘
			xDrawable.invalidateSelf();
			return true;
		}
		if (name.equalsIgnoreCase(BORDER_LEFT_COLOR)) {
			XDrawable xDrawable = getXdDrawable(control);
			xDrawable.setLeft_color(getColor(value));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				control.setBackground(xDrawable);
			} else {
				control.setBackgroundDrawable(xDrawable);
			}
			// 通知Drawable重绘
			xDrawable.invalidateSelf();
			return true;
		}
		if (name.equalsIgnoreCase(BORDER_RIGHT_WIDTH)) {
			XDrawable xDrawable = getXdDrawable(control);
			xDrawable.setRight_width(getSize(value));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				control.setBackground(xDrawable);
			} else {
				control.setBackgroundDrawable(xDrawable);
			}
			// 通知Drawable重绘
			xDrawable.invalidateSelf();
			return true;
		}
		if (name.equalsIgnoreCase(BORDER_RIGHT_COLOR)) {
			XDrawable xDrawable = getXdDrawable(control);
			xDrawable.setRight_color(getColor(value));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				control.setBackground(xDrawable);
			} else {
				control.setBackgroundDrawable(xDrawable);
			}
			// 通知Drawable重绘
			xDrawable.invalidateSelf();
			return true;
		}
		if (name.equalsIgnoreCase(GRADIENT_ORIENTATION)) {
			// Assumes the control is a UMThirdControl; the gradient drawable is built from its
			// stored background and orientation properties.
			GradientDrawable bg = getGradientDrawable(
					(UMThirdControl) control, true);
			// Only LEFT_RIGHT and TOP_BOTTOM are recognised; any other value leaves the
			// orientation unchanged.
			if (value.equalsIgnoreCase("LEFT_RIGHT")) {
				bg.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
			}
			if (value.equalsIgnoreCase("TOP_BOTTOM")) {
				bg.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
			}

		}
		if (name.equalsIgnoreCase(GRADIENT)) {
			// A value such as "#ff0000,#0000ff" gives two colour stops. An entry that fails to
			// parse becomes 0. An empty array only occurs for a value made of commas alone, such
			// as ",".
			String[] colorStr = value.split(",");
			if (colorStr.length == 0)
				return false;
			GradientDrawable bg = getGradientDrawable(
					(UMThirdControl) control, true);

			int[] colors = new int[colorStr.length];
			for (int i = 0; i < colorStr.length; i++) {
				colors[i] = getColor(colorStr[i]);
			}
			bg.setColors(colors);

			XDrawable xDrawable = getXdDrawable(control);
			xDrawable.setGradientDrawable(bg);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				control.setBackground(xDrawable);
			} else {
				control.setBackgroundDrawable(xDrawable);
			}
			// 通知Drawable重绘
			xDrawable.invalidateSelf();

		}
		// Reached by every name not matched above, and by branches that do not return, so false
		// tells the bulk setter to keep the pair.
		return false;
	}

	/**
	 * Wraps Color.parseColor and returns 0, fully transparent, for any string it rejects, so
	 * callers never see a parse exception.
	 */
	public static int getColor(String color) {
		int c = 0;
		try {
			c = Color.parseColor(color);
		} catch (Exception e) {

		}
		return c;
	}

	private static final int DEFAULT_GRADIENT_COLOR = 0;

	/**
	 * Reuses a GradientDrawable background when there is one. Otherwise, if isCreate is set, it
	 * builds a new one that is not attached to the view. The new one starts with two copies of the
	 * stored background colour, or two zeros when none is stored, and is laid out left to right
	 * only when the stored orientation is LEFT_RIGHT.
	 */
	private static GradientDrawable getGradientDrawable(UMThirdControl control,
			boolean isCreate) {
		Drawable bg = ((View) control).getBackground();
		if (!(bg instanceof GradientDrawable)) {
			if (!isCreate)
				return null;
			int[] colors;
			int c;
			String color = control.getProperty(UMAttributeHelper.BACKGROUND);
			if (TextUtils.isEmpty(color)) {
				colors = new int[2];
			} else {
				try {
					c = getColor(color);
					colors = new int[] { c, c };
				} catch (Exception e) {
					colors = new int[2];
				}

			}
			if (control.getProperty(UMAttributeHelper.GRADIENT_ORIENTATION)
					.equals("LEFT_RIGHT")) {
				bg = new GradientDrawable(Orientation.LEFT_RIGHT, colors);
			} else {
				bg = new GradientDrawable(Orientation.TOP_BOTTOM, colors);
			}

		}
		return (GradientDrawable) bg;
	}

	/**
	 * Case-insensitive and trimmed: "true", "t" and "1" are true, everything else is false. Null
	 * input throws.
	 */
	private static boolean getBoolean(String v) {
		String value = v.toLowerCase().trim();
		if (value.equals("true") || value.equals("t") || value.equals("1"))
			return true;
		else
			return false;
	}

	/**
	 * Finds setGravity by reflection, so any view class with a public setGravity(int) works. For
	 * views without it, the NoSuchMethodException is caught and printed, and nothing changes.
	 */
	private static void setGravity(View control, int value) {
		try {
			Method m = control.getClass().getMethod("setGravity", int.class);
			if (m != null) {
				m.invoke(control, value);
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}

	/**
	 * For an empty value, a plain TextView is centred vertically but a UMTextArea and non-text
	 * views go to the top. Unknown words fall back to CENTER_VERTICAL.
	 */
	private static int getVAlign(String value, View control) {
		int i;
		if (TextUtils.isEmpty(value)) {
			if (control instanceof TextView && !(control instanceof UMTextArea) )
				i = Gravity.CENTER_VERTICAL;
			else
				i = Gravity.TOP;
		} else if ("top".equalsIgnoreCase(value))
			i = Gravity.TOP;
		else if ("bottom".equalsIgnoreCase(value))
			i = Gravity.BOTTOM;
		else if ("center".equalsIgnoreCase(value))
			i = Gravity.CENTER_VERTICAL;
		else
			i = Gravity.CENTER_VERTICAL;
		return i;
	}

	/**
	 * For an empty value, TextViews are centred horizontally and other views go left. Unknown
	 * words fall back to CENTER_HORIZONTAL.
	 */
	private static int getHAlign(View control, String value) {
		int i;
		if (TextUtils.isEmpty(value)) {
			if (control instanceof TextView)
				i = Gravity.CENTER_HORIZONTAL;
			else
				i = Gravity.LEFT;
		} else if ("left".equalsIgnoreCase(value))
			i = Gravity.LEFT;
		else if ("right".equalsIgnoreCase(value))
			i = Gravity.RIGHT;
		else if ("center".equalsIgnoreCase(value))
			i = Gravity.CENTER_HORIZONTAL;
		else
			i = Gravity.CENTER_HORIZONTAL;
		return i;
	}

	/*
	 * 转换控件对齐方式
	 * 
	 * @param value
	 * 
	 * @return 对齐方式
	 */
	private static int getAlign(String value) {
		// Tokens split on "|". The first token sets the result and later tokens are ORed in, so
		// "bottom|right" gives BOTTOM|RIGHT. Any unrecognised token adds CENTER, and null input
		// gives CENTER.
		int x, r;
		if (value == null)
			r = Gravity.CENTER;
		else {
			String[] align = value.split("\\|");
			r = Gravity.CENTER;
			for (int i = 0; i < align.length; i++) {
				x = Gravity.CENTER;
				if (align[i].equalsIgnoreCase("TOP"))
					x = Gravity.TOP;
				else if (align[i].equalsIgnoreCase("BOTTOM"))
					x = Gravity.BOTTOM;
				else if (align[i].equalsIgnoreCase("LEFT"))
					x = Gravity.LEFT;
				else if (align[i].equalsIgnoreCase("RIGHT"))
					x = Gravity.RIGHT;
				if (i == 0)
					r = x;
				else
					r |= x;
			}
		}
		return r;
	}

	/*
	 * 通过布局类型生成
	 * LinearLayout.LayoutParams RelativeLayout.LayoutParams List.LayoutParams
	 * 
	 * @param value 布局类型
	 */
	private static LayoutParams getLayoutParams(String value) {
		// Defaults to WRAP_CONTENT on both axes; a null or empty type gives LinearLayout params.
		return getLayoutParams(value, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
	}

	/**
	 * layout-type must be applied first because it replaces the layout params that margins and
	 * weight are later written into. setMargin and setPadding pop the keys they consume, so the
	 * loop skips those. Each remaining pair is tried as a text attribute, then generically, and
	 * pairs that both reject are returned. For example, valign on a view with no setGravity is
	 * still reported handled.
	 */
	public static UMAttributeSet setProperty(View control, UMAttributeSet params) {
		if (params.containsKey(LAYOUT_TYPE))
			setProperty(control, LAYOUT_TYPE, params.pop(LAYOUT_TYPE));

		// 设置View MarginLayoutParams
		setMargin(control, params);

		// 设置View Padding属性
		setPadding(control, params);

		// 判断 control 是否为 TextView
		boolean isTextView = control instanceof TextView;

		// 文本 TextView
		// 判断 -- 是否为 TextView
		// 跳出 -- 是否为文本属性

		UMAttributeSet result = new UMAttributeSet();
		for (String key : params.keySet()) {
			String value = params.get(key);
			if (!(isTextView && UMTextViewHelper.setProperty((TextView) control, key, value))) {
				if (!setProperty(control, key, value)) {
					result.put(key, value);
				}
			}
		}
		return result;
	}

	/**
	 * With align present, only align is applied. Otherwise valign and halign are combined when
	 * both are given, or used alone. A TextView aligned right is also made multi-line.
	 */
	private static void setGravity(View control, UMAttributeSet params) {
		if (params.containsKey(ALIGN)) {
			setGravity(control, getAlign(params.get(ALIGN)));
			String halign = params.get(H_ALIGN);
			String valign = params.get(V_ALIGN);
		} else {// 不存在align
			String valign = params.get(V_ALIGN, null);
			String halign = params.get(H_ALIGN, null);
			if (valign != null && halign != null)
				setGravity(control, getVAlign(valign, control)
						| getHAlign(control, halign));
			else if (valign != null) {
				setGravity(control, getVAlign(valign, control));
			} else if (halign != null) {
			
				setGravity(control, getHAlign(control, halign));
			}
			//消除右对齐 自动换行
			if(control instanceof TextView && halign !=  null && halign.equalsIgnoreCase("right") )
				((TextView)control).setSingleLine(false);
		}
	}

	/**
	 * Works on string copies of the current paddings. A non-empty padding first replaces all four
	 * with its pixel size. A side is then taken from its own key only if its current string is
	 * "0", and that key is popped. Example: padding "0px" makes every side "0", so padding-top
	 * "5px" gives 5. With a current top of 8 and no padding key, padding-top stays in params for
	 * the generic setter.
	 */
	private static void setPadding(View control, UMAttributeSet params) {
		String top = "" + control.getPaddingTop();
		String bottom = "" + control.getPaddingBottom();
		String left = "" + control.getPaddingLeft();
		String right = "" + control.getPaddingRight();
		String padding = params.pop(PADDING, "");
		if (!padding.equalsIgnoreCase(""))
			top = bottom = left = right = padding = "" + getSize(padding);

		int t, b, l, r;
		if (top.equals("0")) {
			top = params.pop(PADDING_TOP, "0");
			t = getSize(top);
		} else
			t = Integer.parseInt(top);

		if (bottom.equals("0")) {
			bottom = params.pop(PADDING_BOTTOM, "0");
			b = getSize(bottom);
		} else
			b = Integer.parseInt(bottom);
		if (left.equals("0")) {
			left = params.pop(PADDING_LEFT, "0");
			l = getSize(left);
		} else
			l = Integer.parseInt(left);
		if (right.equals("0")) {
			right = params.pop(PADDING_RIGHT, "0");
			r = getSize(right);
		} else
			r = Integer.parseInt(right);

		if (!Common.isEmpty(top) || !Common.isEmpty(left)
				|| !Common.isEmpty(right) || !Common.isEmpty(bottom)) {
			control.setPadding(l, t, r, b);
		}
	}

	/**
	 * Gives the view MarginLayoutParams if it has none, wrapping plain params. A wrap keeps width
	 * and height but drops type-specific fields. It then pops the four margin keys and sets only
	 * the non-empty ones, converted by getSize. Setting the params again at the end makes the view
	 * pick up the change.
	 */
	private static void setMargin(View control, UMAttributeSet params) {
		String top = "";
		String bottom = "";
		String left = "";
		String right = "";

		LayoutParams slp = control.getLayoutParams();
		if (slp == null) {
			slp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			control.setLayoutParams(slp);
		}
		boolean isMargin = slp instanceof MarginLayoutParams;
		boolean isAbstr = slp instanceof LayoutParams;

		if (!isMargin) {
			if (isAbstr)
				control.setLayoutParams(new MarginLayoutParams(slp));
			else
				return;
		}

		top = params.pop(MARGIN_TOP, top);
		bottom = params.pop(MARGIN_BOTTOM, bottom);
		left = params.pop(MARGIN_LEFT, left);
		right = params.pop(MARGIN_RIGHT, right);

		MarginLayoutParams lp = (MarginLayoutParams) control.getLayoutParams();
		if (!Common.isEmpty(top))
			lp.topMargin = getSize(top);
		if (!Common.isEmpty(bottom))
			lp.bottomMargin = getSize(bottom);
		if (!Common.isEmpty(left))
			lp.leftMargin = getSize(left);
		if (!Common.isEmpty(right))
			lp.rightMargin = getSize(right);

		if (!Common.isEmpty(top) || !Common.isEmpty(left)
				|| !Common.isEmpty(right) || !Common.isEmpty(bottom))
			control.setLayoutParams(lp);
	}

	/*
	 * 生成LayoutParams
	 * 
	 * @param value 布局类型
	 * 
	 * @param width 宽
	 * 
	 * @param height 高
	 */
	private static LayoutParams getLayoutParams(String value, int width,
			int height) {
		// Type names are case-insensitive; vbox and hbox both map to LinearLayout params, and
		// unknown names give plain ViewGroup params.
		if (Common.isEmpty(value))
			value = "linear";
		if (value.equalsIgnoreCase("linear") || value.equalsIgnoreCase("vbox")
				|| value.equalsIgnoreCase("hbox"))
			return new LinearLayout.LayoutParams(width, height);
		else if (value.equalsIgnoreCase("list"))
			return new AbsListView.LayoutParams(width, height);
		else if (value.equalsIgnoreCase("relative"))
			return new RelativeLayout.LayoutParams(width, height);
		else
			return new LayoutParams(width, height);
	}

	/**
	 * Treats a bare number as a width-axis value; pass direction 1 for heights.
	 */
	public static int getSize(String v) {

		return getSize(v, 0);
	}

	/**
	 * dp xdp px sp
	 * 
	 * @param v
	 */
	public static int getSize(String v, int direction) {
		// "fill" and "match" give FILL_PARENT, "wrap" gives WRAP_CONTENT, and empty or null gives
		// 0. A bare number is screen-scaled once setDefault has run: on a 720 by 1280 screen,
		// "100" gives 100*720/320 = 225 and, with direction 1, "46" gives 46*1280/460 = 128.
		// Before setDefault it is density-scaled like dp. The float result is truncated. A bad
		// number becomes an Error, not an Exception.
		int i;
		// 判断是否自适应
		if (v != null && !v.equalsIgnoreCase("")) {
			if (v.equalsIgnoreCase("fill"))
				i = LayoutParams.FILL_PARENT;
			else if (v.equalsIgnoreCase("wrap"))
				i = LayoutParams.WRAP_CONTENT;
			else if (v.equalsIgnoreCase("match"))
				i = LayoutParams.FILL_PARENT;
			else {
				try {
					float r;
					if (v.endsWith("xdp"))
						r = getPx2xdp(Float.parseFloat(v.replace("xdp", "")));
					else if (v.endsWith("dp"))
						r = getPx2dp(Float.parseFloat(v.replace("dp", "")));
					else if (v.endsWith("px"))
						r = Float.parseFloat(v.replace("px", ""));
					else if (v.endsWith("sp"))
						r = getPx2sp(Float.parseFloat(v.replace("sp", "")));

					else {
						// 默认 --xdp
						if (width < 0)
							r = getPx2dp(Float.parseFloat(v)); // 未设置分辨率
						else {
							if (direction == 1)
								r = Float.parseFloat(v) * height / 460;
							else
								r = Float.parseFloat(v) * width / 320;

						}
					}
					i = (int) r;
				} catch (Exception e) {
					throw new Error("无效的尺寸数字 - " + v);
				}
			}
		} else
			i = 0;
		return i;
	}

	/**
	 * Records the screen size only on the first call, while width is still -1. Later calls, even
	 * from another activity or orientation, leave it unchanged.
	 */
	public static void setDefault(Activity at) {
		if (width < 0) {
			width = at.getWindowManager().getDefaultDisplay().getWidth();
			height = at.getWindowManager().getDefaultDisplay().getHeight();
		}
	}
	
	/**
	 * Fills and returns a fresh Point with the default display's size in pixels.
	 */
	@SuppressLint("NewApi")
	public static Point getWindows(Context ctx) {
		WindowManager wm = (WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		return size;
	}

	/**
	 * Reads attributes back as strings. Pixel measures are divided by density. Width or height
	 * that is MATCH_PARENT or WRAP_CONTENT is returned raw as "-1" or "-2", and a view with no
	 * params gives null. visible returns "true", "false" or "gone", and display returns "" for an
	 * INVISIBLE view.
	 */
	public static String getProperty(View control, String name) {
		String i = null;
		if (name.equalsIgnoreCase(ID))
			i = UMActivity.getViewId(control);
		else if (name.equalsIgnoreCase(VALUE) || name.equalsIgnoreCase(TEXT)) {
			if (control instanceof TextView) {
				TextView tv = (TextView) control;
				i = tv.getText().toString();
			} else
				i = "";
		} else if (name.equalsIgnoreCase(FONT_SIZE)) {
			if (control instanceof TextView) {
				TextView tv = (TextView) control;
				i = String.valueOf(px2dp((int) tv.getTextSize()));
			} else
				i = "";
		} else if (name.equalsIgnoreCase(FONT_FAMILY)) {
			if (control instanceof TextView) {
				TextView tv = (TextView) control;
				if (Typeface.SERIF.equals(tv.getTypeface())) {
					return "serif";
				} else if (Typeface.SANS_SERIF.equals(tv.getTypeface())) {
					return "sans";
				} else if (Typeface.MONOSPACE.equals(tv.getTypeface())) {
					return "monospace";
				}
			}
			i = "";
		} else if (name.equalsIgnoreCase(DISABLED))
			i = control.isEnabled() ? "false" : "true";
		else if (name.equalsIgnoreCase(FONT_COLOR)) {
			if (control instanceof TextView) {
				TextView tv = (TextView) control;
				// When the alpha's top bit is set the int is negative, so its eight-digit hex
				// loses the alpha pair: 0xFFFF0000 gives "#ff0000". Otherwise the digits are not
				// zero-padded, so 0x00000000 gives "#0".
				i = tv.getCurrentTextColor() < 0 ? ("#" + Integer.toHexString(
						tv.getCurrentTextColor()).substring(2))
						: ("#" + Integer.toHexString(tv.getCurrentTextColor()));
			} else
				i = "";
		} else if (name.equalsIgnoreCase(VISIBLE)) {
			if (control.getVisibility() == View.VISIBLE)
				return "true";
			else if (control.getVisibility() == View.GONE)
				return "gone";
			else if (control.getVisibility() == View.INVISIBLE)
				return "false";
			i = "";
		} else if (name.equalsIgnoreCase(BACKGROUND)) {
			Drawable bg = control.getBackground();
			if (bg instanceof ColorDrawable) {
				ColorDrawable color = (ColorDrawable) bg;
				i = color.getColor() < 0 ? ("#" + Integer.toHexString(
						color.getColor()).substring(2))
						: ("#" + Integer.toHexString(color.getColor()));
			} else if (bg instanceof BitmapDrawable) {
				i = "Bitmap";
			} else {
				i = bg == null ? "" : bg.toString();
			}
		} else if (name.equalsIgnoreCase(DISPLAY)) {
			if (control.getVisibility() == View.GONE)
				return "none";
			else if (control.getVisibility() == View.VISIBLE)
				return "block";
			i = "";
		} else if (name.equalsIgnoreCase(LEFT))
			i = "" + px2dp(getLeft(control));
		else if (name.equalsIgnoreCase(TOP))
			i = "" + px2dp(getTop(control));
		else if (name.equalsIgnoreCase(MARGIN_TOP)) {
			MarginLayoutParams lp = (MarginLayoutParams) control
					.getLayoutParams();
			i = "" + px2dp(lp.topMargin);
		} else if (name.equalsIgnoreCase(MARGIN_BOTTOM)) {
			MarginLayoutParams lp = (MarginLayoutParams) control
					.getLayoutParams();
			i = "" + px2dp(lp.bottomMargin);
		} else if (name.equalsIgnoreCase(MARGIN_LEFT)) {
			MarginLayoutParams lp = (MarginLayoutParams) control
					.getLayoutParams();
			i = "" + px2dp(lp.leftMargin);
		} else if (name.equalsIgnoreCase(MARGIN_RIGHT)) {
			MarginLayoutParams lp = (MarginLayoutParams) control
					.getLayoutParams();
			i = "" + px2dp(lp.rightMargin);
		} else if (name.equalsIgnoreCase(PADDING_LEFT))
			i = "" + px2dp(control.getPaddingLeft());
		else if (name.equalsIgnoreCase(PADDING_RIGHT))
			i = "" + px2dp(control.getPaddingRight());
		else if (name.equalsIgnoreCase(PADDING_TOP))
			i = "" + px2dp(control.getPaddingTop());
		else if (name.equalsIgnoreCase(PADDING_BOTTOM))
			i = "" + px2dp(control.getPaddingBottom());
		else if (name.equalsIgnoreCase(HEIGHT)) {
			LayoutParams lp = control.getLayoutParams();
			if (lp != null) {
				if (lp.height < 0)
					i = lp.height + "";
				else
					i = String.valueOf(px2dp(lp.height));
			}

		} else if (name.equalsIgnoreCase(WIDTH)) {
			LayoutParams lp = control.getLayoutParams();
			if (lp != null)
				if (lp.width < 0){
					i = lp.width + "";
					}
				else
					i = String.valueOf(px2dp(lp.width));
		} else if (name.equalsIgnoreCase(ALPHA))
			i = control.getAlpha() + "";
		else if (name.equalsIgnoreCase(CLASS))
			i = "";

		else
			i = "";
		return i;
	}

	private static int getTop(View control) {
		ViewGroup.LayoutParams layout = control.getLayoutParams();
		if (layout instanceof MarginLayoutParams) {
			ViewGroup.MarginLayoutParams ml = (ViewGroup.MarginLayoutParams) layout;
			return ml.topMargin;
		}
		return 0;
	}

	/**
	 * Divides pixels by the stored density and truncates, so 30 at density 2 gives 15. A density
	 * of 0 or less returns the value unchanged.
	 */
	public static int px2dp(int value) {
		float d = ApplicationContext.getDensity();
		if (d <= 0)
			return value;
		else
			return (int) (value / d);

	}

	private static int getLeft(View control) {
		ViewGroup.LayoutParams layout = control.getLayoutParams();
		if (layout instanceof MarginLayoutParams) {
			ViewGroup.MarginLayoutParams ml = (ViewGroup.MarginLayoutParams) layout;
			return ml.leftMargin;
		}
		return 0;
	}

	/**
	 * Truncates getPx2dp, dropping the 0.5 added there; 10 at density 1.5 gives 15.5 and then 15.
	 */
	public static int getPx2dpInt(int value) {
		return (int) getPx2dp(value);

	}

	/**
	 * Multiplies by density and adds 0.5 so a later int cast rounds; 10 at density 2 gives 20.5,
	 * which becomes 20. A density of 0 or less returns the value unchanged.
	 */
	public static float getPx2dp(float value) {
		float d = ApplicationContext.getDensity();
		if (d <= 0)
			return value;
		else
			return value * d + 0.5f;
	}

	/**
	 * 获取sp 单位为sp
	 * 
	 * @param value
	 * @return
	 */
	private static float getPx2sp(float value) {
		// Scales by density, divides by scaled density and adds 0.5. With both at 2, 14 gives
		// 20.5/2... precisely 28.5/2 + 0.5 = 14.75, which font-size passes on in dip units.
		float d = ApplicationContext.getScaledDensity();
		if (d <= 0)
			return value;
		return getPx2dp(value) / ApplicationContext.getScaledDensity() + 0.5f;
	}

	/**
	 * Returns the value unchanged when density is not set. Before setDefault it matches getPx2dp;
	 * afterwards it scales by screen width over 320, so 10 on a 720-pixel-wide screen gives 22.5.
	 */
	private static float getPx2xdp(float value) {
		float d = ApplicationContext.getDensity();
		if (d <= 0)
			return value;
		return width < 0 ? getPx2dp(value) : value * width / 320;
	}

	/**
	 * Formats a boolean the way getBoolean(String) accepts it back.
	 */
	public static String getBoolean(boolean value) {
		return value ? "true" : "false";
	}

	/**
	 * Returns the view's current XDrawable so settings build up across calls. A new one is not
	 * attached here, which is why every caller then calls setBackground or setBackgroundDrawable.
	 */
	private static XDrawable getXdDrawable(View control) {
		XDrawable xDrawable = null;
		if (control.getBackground() instanceof XDrawable) {
			xDrawable = (XDrawable) control.getBackground();
		} else {
			xDrawable = new XDrawable();
		}
		return xDrawable;
	}

	/**
	 * Turns an event into a call of the script named by the attribute value through
	 * ActionProcessor.
	 */
	private static class SimpleEventListener implements OnEventListener {
		private UMEventArgs _orginal = null;
		private String _method = "";

		/**
		 * method is the script from the attribute value; args are extra arguments fixed when the
		 * attribute was set and may be null.
		 */
		public SimpleEventListener(String method, UMEventArgs args) {
			_method = method;
			_orginal = args;
		}

		/**
		 * An empty method ignores the event. When the event has args, the fixed args are copied
		 * into a fresh set first and then the event's args, so the event's values win on equal
		 * keys. Without event args, the fixed args are passed if present, otherwise null.
		 */
		@Override
		public void onEvent(final View v, final UMEventArgs args) {
			if (TextUtils.isEmpty(_method))
				return;

			if (args != null) {
				UMEventArgs a = UMEventArgs.obtain(args.getUMActivity());
				if (_orginal != null)
					for (String key : _orginal.keySet()) {
						a.put(key, _orginal.get(key));
					}
				for (String key : args.keySet()) {
					a.put(key, args.get(key));
				}
				ActionProcessor.execView(v, _method, a);
			} else {
				if (_orginal != null)
					ActionProcessor.execView(v, _method, _orginal);
				else
					ActionProcessor.execView(v, _method, args);
			}
		}

	}

	/**
	 * Forces both sizes to MATCH_PARENT. Params that are already RelativeLayout params are changed
	 * in place and returned. Other params are copied into new RelativeLayout params, with margins
	 * carried over by hand when the source has them.
	 */
	public static RelativeLayout.LayoutParams convertToRelativeLayoutParamsAndSetToFill(
			ViewGroup.LayoutParams lp) {
		RelativeLayout.LayoutParams rs;
		if (lp instanceof RelativeLayout.LayoutParams) {
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
			rs = (RelativeLayout.LayoutParams) lp;
		} else {
			rs = new RelativeLayout.LayoutParams(lp);
			rs.width = ViewGroup.LayoutParams.MATCH_PARENT;
			rs.height = ViewGroup.LayoutParams.MATCH_PARENT;
			if (lp instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
				rs.leftMargin = mlp.leftMargin;
				rs.rightMargin = mlp.rightMargin;
				rs.topMargin = mlp.topMargin;
				rs.bottomMargin = mlp.bottomMargin;
			}

		}
		return rs;

	}

}
