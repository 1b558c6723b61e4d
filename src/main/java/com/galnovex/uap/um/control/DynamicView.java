package com.galnovex.uap.um.control;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.base.UMThirdControl;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.royalblue.base.RBOrder;
import com.galnovex.uap.um.royalblue.base.RoyalBlueContext;
import com.galnovex.uap.um.royalblue.base.SymbolInfo;
import com.galnovex.uap.um.third.ThirdControl;

/**
 * 动态页面：value为RoyalBlue DSL，语句以分号分开，操作数以逗号分开。
 * DEF,名称,控件类 声明一个控件(um.control、um.core中的类名或完整类名)，第一个声明的控件是页面的根；
 * ACT、ADD、EVT、MOV 为royalblue.order的指令。
 */
public class DynamicView extends FrameLayout implements UMControl {

	protected ThirdControl mControl = new ThirdControl(this);

	public DynamicView(Context context) {
		super(context);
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
	public void setProperty(String name, String value) {
		if (name.equalsIgnoreCase("value")) {
			build(value);
		} else {
			mControl.setProperty(name, value);
		}
	}

	private void build(String dsl) {
		removeAllViews();
		UMActivity activity = (UMActivity) getContext();
		RoyalBlueContext context = new RoyalBlueContext(activity);
		try {
			for (String statement : dsl.split(";")) {
				String[] items = statement.split(",");
				for (int i = 0; i < items.length; i++) {
					items[i] = items[i].trim();
				}
				if (items[0].length() == 0) {
					continue;
				}
				if (items[0].equals("DEF")) {
					View v = ThirdControl.createControl(newControl(items[2]), "id", items[1]);
					context.putSymbol(items[1], new SymbolInfo((UMThirdControl) v));
					if (getChildCount() == 0) {
						addView(v);
					}
				} else {
					RBOrder.parse(items).run(context);
				}
			}
		} catch (Exception e) {
			activity.showMessage("error", "DSL错误 - " + e);
		}
	}

	private View newControl(String type) throws Exception {
		Class<?> c;
		if (type.indexOf('.') > 0) {
			c = Class.forName(type);
		} else {
			try {
				c = Class.forName("com.galnovex.uap.um.control." + type);
			} catch (ClassNotFoundException e) {
				c = Class.forName("com.galnovex.uap.um.core." + type);
			}
		}
		return (View) c.getConstructor(Context.class).newInstance(getContext());
	}

	@Override
	public void setProperty(UMAttributeSet params) {
		mControl.setProperty(params);
	}

	@Override
	public String getProperty(String name) {
		return mControl.getProperty(name);
	}

	@Override
	public String getAllProperty() {
		return mControl.toString();
	}

	@Override
	public void setEvent(String eventName, OnEventListener l) {
		mControl.setEvent(eventName, l);
	}
}
