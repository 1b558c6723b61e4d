package com.draveto.summer.control.imageselects.util;

import java.util.ArrayList;

/**
 * 相册里选中的图片，AlbumActivity 完成时写入
 */
public class Bimp {
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
