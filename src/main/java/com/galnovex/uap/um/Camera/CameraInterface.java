package com.galnovex.uap.um.Camera;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.util.Log;

import com.galnovex.uap.um.control.UMCamera1;
import com.galnovex.uap.um.third.ThirdControl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照控件(UMCamera1)用的相机：打开、预览、对焦、拍照(照片按UMCamera1.compressionRatio压缩后存入应用文件目录，
 * 路径交给控件)、关闭
 */
public class CameraInterface {

	private static final String TAG = "CameraInterface";

	public interface CamOpenOverCallback {
		void cameraHasOpened();
	}

	private static CameraInterface sInstance = null;

	private Camera mCamera = null;
	private UMCamera1 mView = null;
	private boolean mPreviewing = false;

	public static synchronized CameraInterface getInstance() {
		if (sInstance == null)
			sInstance = new CameraInterface();
		return sInstance;
	}

	public void doOpenCamera(CamOpenOverCallback callback) {
		try {
			mCamera = Camera.open();
		} catch (RuntimeException e) {
			Log.w(TAG, "camera can not open", e);
			return;
		}
		callback.cameraHasOpened();
	}

	/** 在控件上预览，预览尺寸取高宽比最接近previewRate的，degrees 为显示的旋转角度 */
	public void doStartPreview(UMCamera1 view, float previewRate, int degrees) {
		mView = view;
		if (mCamera == null)
			return;
		if (mPreviewing)
			mCamera.stopPreview();
		Camera.Parameters params = mCamera.getParameters();
		Camera.Size best = null;
		for (Camera.Size s : params.getSupportedPreviewSizes()) {
			if (best == null || Math.abs((float) s.width / s.height - previewRate) < Math.abs((float) best.width
					/ best.height - previewRate))
				best = s;
		}
		if (best != null)
			params.setPreviewSize(best.width, best.height);
		mCamera.setParameters(params);
		mCamera.setDisplayOrientation(degrees);
		try {
			mCamera.setPreviewDisplay(view.getSurfaceHolder());
		} catch (IOException e) {
			Log.w(TAG, "preview display", e);
		}
		mCamera.startPreview();
		mPreviewing = true;
		view.setParams(mCamera.getParameters());
	}

	/** 按新参数(缩放)继续预览 */
	public void resart(Camera.Parameters params) {
		if (mCamera != null)
			mCamera.setParameters(params);
	}

	public void autoFours() {
		if (mCamera != null && mPreviewing)
			mCamera.autoFocus(null);
	}

	public void doTakePicture() {
		if (mCamera == null || !mPreviewing)
			return;
		mCamera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				File file = ThirdControl.getFile(mView.getContext(), System.currentTimeMillis() + ".jpg");
				Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
				try {
					FileOutputStream out = new FileOutputStream(file);
					bm.compress(Bitmap.CompressFormat.JPEG, (int) Math.min(100, UMCamera1.compressionRatio * 100), out);
					out.close();
					mView.setArgs(file.getAbsolutePath());
				} catch (IOException e) {
					Log.w(TAG, "picture not saved", e);
				}
				camera.startPreview();
			}
		});
	}

	public void doStopCamera() {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		mPreviewing = false;
	}

	public void onConfiguration(Configuration config) {
		if (mCamera != null)
			mCamera.setDisplayOrientation(config.orientation == Configuration.ORIENTATION_PORTRAIT ? 90 : 0);
	}
}
