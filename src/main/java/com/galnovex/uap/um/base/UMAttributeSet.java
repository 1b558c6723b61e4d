package com.galnovex.uap.um.base;

import java.util.LinkedHashMap;

/**
 * 控件属性集合，属性名不区分大小写
 */
public class UMAttributeSet extends LinkedHashMap<String, String> {

	private static final long serialVersionUID = 1L;

	public UMAttributeSet() {
	}

	public UMAttributeSet(String... kv) {
		for (int i = 0; i + 1 < kv.length; i += 2) {
			add(kv[i], kv[i + 1]);
		}
	}

	public void add(String name, String value) {
		put(name, value);
	}

	@Override
	public String put(String name, String value) {
		return super.put(name.toLowerCase(), value);
	}

	@Override
	public String get(Object name) {
		return super.get(name.toString().toLowerCase());
	}

	@Override
	public boolean containsKey(Object name) {
		return super.containsKey(name.toString().toLowerCase());
	}

	public String get(String name, String def) {
		return containsKey(name) ? get(name) : def;
	}

	public String pop(String name) {
		return remove(name.toLowerCase());
	}

	public String pop(String name, String def) {
		return containsKey(name) ? pop(name) : def;
	}
}
