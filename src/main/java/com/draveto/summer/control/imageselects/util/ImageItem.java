package com.draveto.summer.control.imageselects.util;

/**
 * 选中的一张图片
 */
public class ImageItem {
	public String imagePath;

	public ImageItem(String imagePath) {
		this.imagePath = imagePath;
	}
}
