/*
 * Row or column of toggle buttons in which each child must implement IUMSwitchButton and is kept
 * in the views list in the order added. Releasing a touch on a child calls onTabClick. In SINGLE
 * style that makes the child the only one on, feeds its value to an auto-collecting binder and
 * runs the configured onchange action; in other styles the child switches itself. The group
 * handles onchange, orientation, disabled and selectedvalue itself and passes other attributes,
 * events, lifecycle calls and binder storage to a ThirdControl helper. Several methods cast
 * children to UMToggleButton, so those methods need UMToggleButton children.
 */
package com.galnovex.uap.um.control;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.galnovex.uap.um.base.IUMSwitchButton;
import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMButtonGroupStyle;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.binder.IBinder;
import com.galnovex.uap.um.binder.IBindingAble;
import com.galnovex.uap.um.binder.UMToggleButtonGroupBinder;
import com.galnovex.uap.um.core.ActionProcessor;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.third.ThirdControl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UMToggleButtonGroup extends LinearLayout implements UMControl,
		IBindingAble {

	private boolean readonly = false;
	private String selectedvalue = null;
	/**
	 * Children in the order added; onTabClick and getSelectedButton read this list, and its
	 * indexes are the positions reported to OnTabClickListener.
	 */
	private List<IUMSwitchButton> views = new ArrayList<IUMSwitchButton>();
	/**
	 * Selection style; SINGLE by default, which keeps one button on at a time.
	 */
	private UMButtonGroupStyle mStyle = UMButtonGroupStyle.SINGLE;
	private OnTabClickListener ontabclick = null;
	/**
	 * Receives every property, event, lifecycle and binder call the group does not handle itself.
	 */
	protected ThirdControl mControl = new ThirdControl(this);
	/**
	 * Name of the action run when the selection changes; an empty value means no action runs.
	 */
	private String mOnChangeEvent = "";
	String TAG = "CODE";

	public UMToggleButtonGroup(Context context) {
		super(context);
		this.setOrientation(HORIZONTAL);
	}

	public UMToggleButtonGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void addView(View child) {
		LayoutParams param = new LayoutParams(-1, -1, 1);
		// Rejects any view that is not a switch button before it is changed or added.
		if (!(child instanceof IUMSwitchButton)) {
			throw new RuntimeException("不能添加未实现接口"
					+ IUMSwitchButton.class.getName() + "的视图");
		}
		LayoutParams params;
		if (this.getOrientation() == HORIZONTAL) {
			params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
		} else {
			params = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		}
		params.weight = 1;
		child.setLayoutParams(params);
		// Returns false so the child still handles the touch itself; the group reacts only when
		// the finger is released.
		child.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					onTabClick(v);
				}
				return false;
			}
		});
		((IUMSwitchButton) child).setParent(this);
		addView(child, param);
		// Added after the child is attached, so views follows the order of children added through
		// this method.
		views.add((IUMSwitchButton) child);

	}

	private void collectData(String value) {
		// Passes isCreate false and collects only when a binder comes back that is set to
		// auto-collect.
		IBinder binder = this.getBinder(false);
		if (binder != null && binder.isAutoCollect()) {
			binder.dataCollect(value);
		}
	}
	
	public void onTabClick(View v) {
		IUMSwitchButton item;
		// Turns every button off and then the tapped one on, so exactly one stays on even when the
		// tapped one was already on.
		if (this.mStyle == UMButtonGroupStyle.SINGLE) {
			for (Iterator<IUMSwitchButton> iterator = views.iterator(); iterator
					.hasNext();) {
				item = iterator.next();
				item.off();
			}
			((IUMSwitchButton) v).on();
			
			// 执行事件
			UMEventArgs args = new UMEventArgs((UMActivity) this.getContext());
			// The tapped view's value becomes the "value" entry of the event arguments and is also
			// the value collected.
			String value = ((UMToggleButton) v).getMValue();
			args.put("value", value);
			collectData(value);
			if (!TextUtils.isEmpty(mOnChangeEvent)) {
				ActionProcessor.execView(this, (mOnChangeEvent), args);
			}
			
		} else {
			((IUMSwitchButton) v).switch_(((IUMSwitchButton) v).isOn());
		}
		// 最后调用tabclick事件
		if (ontabclick != null) {
			// Position is the index in views, or -1 if the view was not added through
			// addView(View).
			int position = views.indexOf(v);
			ontabclick.onClick(v, position);
		}
	}

	public void setStyle(UMButtonGroupStyle style) {
		this.mStyle = style;
	}

	/**
	 * Index of the first button that is on, or -1 when none is.
	 */
	public int getSelectedButton() {
		for (int i = 0; i < views.size(); i++) {
			IUMSwitchButton item = views.get(i);
			if (item.isOn()) {
				return i;
			}
		}
		return -1;
	}

	public String getSelectedValue(String num, String index) {
		// Only "togglenumber" mode is handled: index is parsed as a child position and that
		// child's on-text is returned; any other mode gives null.
		if (num.equalsIgnoreCase("togglenumber")) {
			int i = Integer.parseInt(index);
			return ((UMToggleButton) this.getChildAt(i)).getMTextOn();
		}
		return null;
	}

	public void setUMToggleGroupDisabled(boolean readonly) {
		this.readonly = readonly;
		// The flag goes straight to setEnabled, so true enables every child and false disables it.
		for (int index = 0; index < this.getChildCount(); index++) {
			((UMToggleButton) this.getChildAt(index)).setEnabled(readonly);
		}
	}

	public interface OnTabClickListener {
		void onClick(View v, int position);
	}

	@Override
	public void setProperty(String name, String value) {
		if (name.equals("onchange")) {
			mOnChangeEvent = value;
		} else if (name.equals("orientation")) {
			if (value.equals("horizontal")) {
				setOrientation(LinearLayout.HORIZONTAL);
			} else {
				setOrientation(LinearLayout.VERTICAL);
			}
		} else if (name.equals("disabled")) {
			// The value "disabled" (ignoring case) passes false and so disables every child; any
			// other value enables them.
			if (value.equalsIgnoreCase("disabled")) {
				this.setUMToggleGroupDisabled(false);
			} else {
				this.setUMToggleGroupDisabled(true);
			}
		} else if (name.equalsIgnoreCase("selectedvalue")) {
			// Turns on each child whose value matches, ignoring case, and turns the rest off; if
			// none match, all end up off.
			for (int index = 0; index < this.getChildCount(); index++) {
				if (((UMToggleButton) this.getChildAt(index)).getMValue()
						.equalsIgnoreCase(value)) {
					((UMToggleButton) this.getChildAt(index)).on();
				} else {
					((UMToggleButton) this.getChildAt(index)).off();
				}
			}
		} else {
			mControl.setProperty(name, value);
		}
	}

	@Override
	public void setProperty(UMAttributeSet params) {
		// onchange is popped so the helper never sees it, while disabled is only read and so also
		// reaches the helper.
		if (params.containsKey("onchange")) {
			mOnChangeEvent = (String) (params.pop("onchange"));
		}
		if (params.containsKey("disabled")) {
			setProperty("disabled", params.get("disabled"));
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
		selectedvalue = name;
		String mValue;
		// Returns the value of the first child that is on, or an empty string when none is.
		if (name.equalsIgnoreCase("selectedvalue")) {
			for (int index = 0; index < this.getChildCount(); index++) {
				if (((UMToggleButton) this.getChildAt(index)).isOn()) {
					mValue = ((UMToggleButton) this.getChildAt(index))
							.getMValue();
					Log.v("selectedvalue", mValue);
					return mValue;
				}
			}
			return "";
		} else if (name.equalsIgnoreCase("font-pressed-color")) {
		}
		// Every other name, including font-pressed-color, is answered by the helper.
		mValue = mControl.getProperty(name);
		return mValue;
	}

	@Override
	public String getAllProperty() {
		return mControl.toString();
	}

	@Override
	public IBinder getBinder(boolean isCreate) {
		// The helper holds the binder, typed as UMToggleButtonGroupBinder for this group.
		return mControl.getBinder(this, UMToggleButtonGroupBinder.class,
				isCreate);
	}

	@Override
	public IBinder getBinder() {
		return mControl.getBinder(this, UMToggleButtonGroupBinder.class);
	}

	@Override
	public void setBinder(IBinder binder) {
		mControl.setBinder(binder);
	}
}
