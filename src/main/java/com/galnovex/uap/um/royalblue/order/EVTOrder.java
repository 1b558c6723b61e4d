/*
 * Binds a control event to a handler method named in a script line. The line gives a control name,
 * an event name, a method name, then optional key/value argument pairs. The event name picks the
 * binding route: an activity lifecycle event, a click handler with arguments, or a plain property
 * set on the control.
 */
package com.galnovex.uap.um.royalblue.order;

import android.util.Log;
import android.view.View;

import com.galnovex.uap.um.base.UMAttributeHelper;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.base.UMThirdControl;
import com.galnovex.uap.um.common.Common;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.royalblue.base.MnemonicSymbol;
import com.galnovex.uap.um.royalblue.base.RBOrder;
import com.galnovex.uap.um.royalblue.base.RoyalBlueContext;
import com.galnovex.uap.um.royalblue.base.SymbolInfo;
import com.galnovex.uap.um.royalblue.exception.RoyalBlueException;
import com.galnovex.uap.um.third.ThirdControl;

/**
 * 1.将事件对应的方法设置到控件上 2.如果有参数，依次将其加入对应事件的参数中
 * TXT_ShippingAddr, onloadd, method, TM_037_UM_queryShippingAddr："Id":
 * "Id", name ControlName EVENT参数列表
 * 
 */
public class EVTOrder extends RBOrder {

	public EVTOrder(String... operands) {
		super(MnemonicSymbol.EVENT, operands);
	}

	public EVTOrder() {
		super(MnemonicSymbol.EVENT);
	}

	@Override
	public void run(RoyalBlueContext context) throws RoyalBlueException {
		String objName = getOperand(0);
		String event = getOperand(1);
		String method = getOperand(2);

		// An empty method name skips the whole order, so no lookup or binding happens.
		if (!Common.isEmpty(method)) {
			UMActivity activity = context.getActivity();

			SymbolInfo info = context.getSymbol(objName);
			if (info == null) {
				Log.d("RBOrder", "no found the " + objName);
			} else {
				View v = (View) info.getControl();
				if (v != null) {
					UMEventArgs args = new UMEventArgs(activity);
					// Pairs start at operand 3. For "TXT_A, onload, loadAddr, Id, Id" the
					// arguments become {Id: Id}.
					for (int i = 3; i < getOperandList().size(); i = i + 2) {
						args.put(getOperand(i), getOperand(i + 1));
					}
					// onload and onresume are matched case-insensitively and handed to the
					// activity together with their arguments. Other events never reach the
					// activity this way.
					if (event.equalsIgnoreCase("onload") || event.equalsIgnoreCase("onresume")) {
						activity.addActivityEvent(v, event, method, args);
					} else if (event.equalsIgnoreCase("onclick") && args.size() > 0) {
						ThirdControl.isEventAndProcessTheEvent(v, event, method, args);
					} else if (v instanceof UMThirdControl) {
						UMThirdControl tcv = (UMThirdControl) v;
						tcv.setProperty(event, method);
					} else {
						UMAttributeHelper.setProperty(v, event, method);
					}
				}
			}

		}

	}

}
