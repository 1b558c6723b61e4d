package com.galnovex.uap.um.control.calendar;

/**
 * 月历滚动面板(ControllableScrollView)的事件
 */
public interface onLongScrollListener {
	/** 滑过整月：isUp 为 true 时向上(前一个月) */
	public void onLongScroll(boolean isUp);

	public void onLocationChanged();

	/** 自动定位完成：newTop 为新位置，topItem 为定位到的区域(1上、2中、3下) */
	public void onAutoLocationCompleted(int newTop, int topItem);

	public void onAreaClick(int x, int y);
}
