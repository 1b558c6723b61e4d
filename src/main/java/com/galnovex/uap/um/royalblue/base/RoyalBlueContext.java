package com.galnovex.uap.um.royalblue.base;

import com.galnovex.uap.um.core.UMActivity;

import java.util.HashMap;

/**
 * 指令执行的环境：页面与DSL声明的控件(符号)
 */
public class RoyalBlueContext {

	private final UMActivity mActivity;

	private final HashMap<String, SymbolInfo> mSymbols = new HashMap<String, SymbolInfo>();

	public RoyalBlueContext(UMActivity activity) {
		mActivity = activity;
	}

	public UMActivity getActivity() {
		return mActivity;
	}

	public SymbolInfo getSymbol(String name) {
		return mSymbols.get(name);
	}

	public void putSymbol(String name, SymbolInfo info) {
		mSymbols.put(name, info);
	}
}
