package com.galnovex.uap.um.control.image;

/**
 * 图片选择中的一张图片
 */
public class ImageItem {
	public String imagePath;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String path) {
		imagePath = path;
	}
}
