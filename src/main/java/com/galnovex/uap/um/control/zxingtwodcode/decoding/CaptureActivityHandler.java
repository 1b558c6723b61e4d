package com.galnovex.uap.um.control.zxingtwodcode.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.galnovex.uap.um.control.UMTwoDCode;
import com.galnovex.uap.um.control.zxingtwodcode.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * 扫码循环：在后台线程解码预览帧，解出结果交给UMTwoDCode，否则取下一帧
 */
public final class CaptureActivityHandler extends Handler {

	private static final int DECODE = 1;

	private final UMTwoDCode mView;
	private final MultiFormatReader mReader = new MultiFormatReader();
	private final HandlerThread mThread = new HandlerThread("twodcode-decode");
	private final Handler mDecoder;
	private boolean mRunning = true;

	public CaptureActivityHandler(UMTwoDCode view, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		mView = view;
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		if (decodeFormats != null && !decodeFormats.isEmpty())
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		if (characterSet != null)
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		mReader.setHints(hints);
		mThread.start();
		mDecoder = new Handler(mThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				decode((byte[]) msg.obj, msg.arg1, msg.arg2);
			}
		};
		CameraManager.get().requestPreviewFrame(mDecoder, DECODE);
		view.drawViewfinder();
	}

	private void decode(byte[] data, int width, int height) {
		Result result = null;
		try {
			result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
					new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false))));
		} catch (ReaderException e) {
			// 这一帧没有码
		} finally {
			mReader.reset();
		}
		obtainMessage(DECODE, result).sendToTarget();
	}

	@Override
	public void handleMessage(Message msg) {
		if (!mRunning)
			return;
		if (msg.obj instanceof Result) {
			mView.handleDecode((Result) msg.obj, null);
			if (((Activity) mView.getContext()).isFinishing())
				return; // frameclose：扫完即关闭
		}
		CameraManager.get().requestPreviewFrame(mDecoder, DECODE);
	}

	public void quitSynchronously() {
		mRunning = false;
		mThread.quit();
		try {
			mThread.join(500);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		removeCallbacksAndMessages(null);
	}
}
