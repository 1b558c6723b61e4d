package com.galnovex.uap.um.royalblue.base;

import com.galnovex.uap.um.base.UMThirdControl;

/**
 * DSL声明的一个控件
 */
public class SymbolInfo {

	private final UMThirdControl mControl;

	public SymbolInfo(UMThirdControl control) {
		mControl = control;
	}

	public UMThirdControl getControl() {
		return mControl;
	}
}
