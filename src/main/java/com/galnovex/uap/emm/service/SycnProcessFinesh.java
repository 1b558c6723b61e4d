package com.galnovex.uap.emm.service;

public interface SycnProcessFinesh {
	/**
	 * 同步跟新完成后的反馈
	 */
	public void sycnProcessFinesh();
}
