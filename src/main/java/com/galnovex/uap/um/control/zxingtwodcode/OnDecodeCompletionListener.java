package com.galnovex.uap.um.control.zxingtwodcode;

import android.graphics.Bitmap;

/**
 * 扫码成功的通知：码制、内容与图像
 */
public interface OnDecodeCompletionListener {
	public void onDecodeCompletion(String barcodeFormat, String code, Bitmap barcode);
}
