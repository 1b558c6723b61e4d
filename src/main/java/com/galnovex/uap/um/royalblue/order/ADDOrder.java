/*
 * Attaches one resolved control to another as a child view, using two symbol names looked up in
 * the script context.
 */
package com.galnovex.uap.um.royalblue.order;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.uap.um.royalblue.base.MnemonicSymbol;
import com.galnovex.uap.um.royalblue.base.RBOrder;
import com.galnovex.uap.um.royalblue.base.RoyalBlueContext;
import com.galnovex.uap.um.royalblue.base.SymbolInfo;

/**
 * Mv005,Lb005 把Lb005加入到控件Mv005中
 * 
 */
public class ADDOrder extends RBOrder {

	public ADDOrder() {
		super(MnemonicSymbol.ADD);
	}

	@Override
	public void run(RoyalBlueContext context) {

		// Operand 0 names the parent container and operand 1 the child.
		String p = getOperand(0);
		String c = getOperand(1);

		SymbolInfo pinfo = context.getSymbol(p);
		// If either symbol is unknown, the order only logs and adds nothing.
		if (pinfo == null) {
			Log.d("RBOrder", "no found the " + p);
		} else {
			SymbolInfo cinfo = context.getSymbol(c);
			if (cinfo == null) {
				Log.d("RBOrder", "no found the " + c);
			} else {

				// The parent's control must be a ViewGroup for this cast to succeed.
				ViewGroup pv = (ViewGroup) pinfo.getControl();
				View cv = (View) cinfo.getControl();

				pv.addView(cv);
			}
		}
	}
}
