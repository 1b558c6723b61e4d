package com.galnovex.emm.util;

import android.view.View;

/**
 * 控件背景（颜色、圆角、四边边线），见 um 的 XDrawable
 *
 */
public class XDrawable extends com.galnovex.uap.um.util.XDrawable {

	/**
	 * 取控件已有的 XDrawable 背景，没有时新建
	 */
	public static XDrawable getXdDrawable(View view) {
		if (view.getBackground() instanceof XDrawable) {
			return (XDrawable) view.getBackground();
		}
		return new XDrawable();
	}
}
