/*
 * Sets a named property on a control from a script line of the form control, property, value. The
 * value can instead set up field binding, or a dynamic "#{" expression that the activity evaluates
 * later.
 */
package com.galnovex.uap.um.royalblue.order;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.galnovex.uap.um.base.UMAttributeHelper;
import com.galnovex.uap.um.base.UMThirdControl;
import com.galnovex.uap.um.binder.IBinder;
import com.galnovex.uap.um.binder.PropertyBinder;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.royalblue.base.MnemonicSymbol;
import com.galnovex.uap.um.royalblue.base.RBOrder;
import com.galnovex.uap.um.royalblue.base.RoyalBlueContext;
import com.galnovex.uap.um.royalblue.base.SymbolInfo;

/**
 * MV005,label,LT 将MV005的label属性设置为LT
 * 
 */
public class MOVOrder extends RBOrder {
	public MOVOrder() {
		super(MnemonicSymbol.MOVE);
	}
	
	public MOVOrder(String... operands) {
		super(MnemonicSymbol.MOVE, operands);
	}
	
	@Override
	public void run(RoyalBlueContext context) {
		String objName = getOperand(0);
		String property = getOperand(1);
		String value = getOperand(2);
		// 因为在记事符MV的地方，用逗号分开了。，导致后面的value含有逗号。
		if (operands.size() > 3) {
			for (int i = 3; i < operands.size(); i++) {
				value = value + "," + getOperand(i);
			}
		}
		SymbolInfo info = context.getSymbol(objName);
		if (info == null) {
			Log.d("RBOrder", "no found the " + objName);
		} else {
			// 第三方控件也走这里的代码。
			UMThirdControl v = info.getControl();
			// A bindfield property creates a binder for the value and binds data right away. A
			// null binder means nothing is bound.
			if (property.equalsIgnoreCase("bindfield") ){
				//自动绑定的控件在MOV部分处理
				IBinder binder = UMAttributeHelper.setBindField((View)v,value);
				if (binder !=null)
					binder.dataBinding();
			}else{
				//表达式动态属性表达式设置
				if (value!=null && value.indexOf("#{")>=0 )
				{	View pv = (View) v;
					if (pv.getContext() instanceof UMActivity){
						if (!TextUtils.isEmpty(value)){
							//是表达式
					    UMActivity activity = (UMActivity)pv.getContext();
						PropertyBinder binder = new PropertyBinder(activity,pv,property,value);
						activity.addBinderToGroup(binder);
						// Returning here keeps the raw expression text from also being written to
						// the property.
						return;
						}
					}
				}
				// Covers plain values and expressions whose view is not hosted by a UMActivity.
				v.setProperty(property, value);
				
			}
			
		}
	}
}
