package com.galnovex.uap.um.control.zxingtwodcode.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 扫码用的相机：打开预览、按需取一帧预览数据、取景框的位置
 */
public final class CameraManager {

	/** 取景框的宽、高与左、上边距(px)，0 为缺省 */
	public static int width = 0;
	public static int height = 0;
	public static int frameleft = 0;
	public static int frametop = 0;

	private static CameraManager sCameraManager = null;

	private final int mPreviewWidth;
	private final int mPreviewHeight;
	private Camera mCamera = null;

	private CameraManager(int previewWidth, int previewHeight) {
		mPreviewWidth = previewWidth;
		mPreviewHeight = previewHeight;
	}

	/** 相机已打开时(连续扫码再次初始化)沿用它 */
	public static void init(Context context, int previewWidth, int previewHeight) {
		if (sCameraManager == null || sCameraManager.mCamera == null)
			sCameraManager = new CameraManager(previewWidth, previewHeight);
	}

	public static CameraManager get() {
		return sCameraManager;
	}

	public void openDriver(SurfaceHolder holder) throws IOException {
		if (mCamera == null) {
			mCamera = Camera.open();
			if (mCamera == null)
				throw new IOException("no camera");
			mCamera.setPreviewDisplay(holder);
			mCamera.setDisplayOrientation(90);
			mCamera.startPreview();
		}
	}

	public void closeDriver() {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	/** 下一帧预览数据(YUV)以 what 消息交给 handler，arg1/arg2 为宽高 */
	public void requestPreviewFrame(final Handler handler, final int what) {
		if (mCamera == null)
			return;
		mCamera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
			@Override
			public void onPreviewFrame(byte[] data, Camera camera) {
				Camera.Size size = camera.getParameters().getPreviewSize();
				handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
			}
		});
	}

	/** 取景框在预览中的位置 */
	public Rect getFramingRect() {
		int w = width > 0 ? width : mPreviewWidth * 3 / 4;
		int h = height > 0 ? height : w;
		int left = frameleft > 0 ? frameleft : (mPreviewWidth - w) / 2;
		int top = frametop > 0 ? frametop : (mPreviewHeight - h) / 2;
		return new Rect(left, top, left + w, top + h);
	}
}
