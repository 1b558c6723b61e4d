package com.galnovex.uap.um.base;

import android.content.Context;
import android.widget.ImageView;

/**
 * 控件内部用的图片(按钮图标等)
 */
public class UMImageView extends ImageView {

	public UMImageView(Context context) {
		super(context);
	}
}
