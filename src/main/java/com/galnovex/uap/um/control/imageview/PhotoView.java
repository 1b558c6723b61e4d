package com.galnovex.uap.um.control.imageview;

import android.content.Context;

import com.galnovex.uap.um.control.UMImageFlipper;
import com.galnovex.uap.um.control.image.UMStativeImage;

/**
 * 图片轮播(UMImageFlipper)的图片：轮播设置了zoom时可双指缩放
 */
public class PhotoView extends UMStativeImage {

	public PhotoView(Context context) {
		super(context);
		zoom = UMImageFlipper.iszoom;
	}
}
