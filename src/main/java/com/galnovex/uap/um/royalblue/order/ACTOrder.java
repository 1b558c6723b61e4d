/*
 * Lets a control event call a named activity method with extra arguments. When the script runs,
 * run registers this order with the activity. Later, execute merges the order's key/value operands
 * into the control's event arguments. It then calls the activity method named by the "method"
 * argument.
 */
package com.galnovex.uap.um.royalblue.order;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.royalblue.base.MnemonicSymbol;
import com.galnovex.uap.um.royalblue.base.RBOrder;
import com.galnovex.uap.um.royalblue.base.RoyalBlueContext;
import com.galnovex.uap.um.royalblue.exception.RoyalBlueException;

/**
 * 1.将ACTOrder加入控件的对应事件Action集合内
 * 2.如果有参数修改对应的参数，依次类推，将其加入对应事件的中
 * 3.参数中必须含有method这个参数
 * 如:BTN_042,onclick,openLogin,openreg
 * 记事符，控件名,事件,条件,未输入控件，服务名，参数1，参数2.。。。。
 * 
 */
public class ACTOrder extends RBOrder {
	private static final String TAG = "ACTOrder";
	
	public ACTOrder(String... operands) {
		super(MnemonicSymbol.ACTION, operands);
	}
	
	public ACTOrder() {
		super(MnemonicSymbol.ACTION);
	}
	
	/**
	 * Only registers the order here; nothing runs until the activity later calls execute for a
	 * matching control event.
	 */
	@Override
	public void run(RoyalBlueContext context) throws RoyalBlueException {
		context.getActivity().addActionOrder(this);
	}
	
	/**
	 * 执行一个Action指令，该指令将会把控件的参数和Action的参数组合后，执行目标的Action
	 * 
	 * @param activity
	 *            上下文环境
	 * @param args
	 *            控件的参数集合
	 * @param v
	 *            控件控制
	 */
	public void execute(UMActivity activity, UMEventArgs args, View v) {
		String method;
		// Operands from index 1 are read as key/value pairs, so operands [x, method, openLogin]
		// put method=openLogin into args, overriding any value the control already supplied.
		for (int i = 1; i < getOperandList().size(); i = i + 2){
			args.put(getOperand(i), getOperand(i + 1));
		}
		
		method = args.popString("method","");

		// An empty or absent method name makes the whole call a no-op.
		if (!TextUtils.isEmpty(method)){
			
			Log.d(TAG, method);
			activity.run(method, args, v);
		}
	}

}
