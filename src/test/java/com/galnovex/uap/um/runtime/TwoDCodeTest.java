package com.galnovex.uap.um.runtime;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.control.UMTwoDCode;
import com.galnovex.uap.um.control.zxingtwodcode.camera.CameraManager;
import com.galnovex.uap.um.core.ServiceInvoker;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.third.ThirdControl;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TwoDCodeTest {

	private final UMActivity act = Robolectric.buildActivity(UMActivity.class).setup().get();

	@Test
	public void textIsEncodedIntoAReadableQrImage() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String path = ServiceInvoker.run("UMDevice.createTwocodeImage",
				new UMEventArgs(act, "twocode-content", "UAP 二维码", "twocode-size", "240"));
		BufferedImage img = ImageIO.read(new File(path));
		assertEquals(240, img.getWidth());
		int[] pixels = img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
		RGBLuminanceSource source = new RGBLuminanceSource(img.getWidth(), img.getHeight(), pixels);
		assertEquals("UAP 二维码", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
	}

	@Test
	public void continuousScanningReadsOneCodeAfterTheOther() throws Exception {
		UMTwoDCode scanner = (UMTwoDCode) ThirdControl.createControl(new UMTwoDCode(act), "bindfield=box;frameclose=false");
		act.setContentView(scanner);
		shadowOf(Looper.getMainLooper()).idle();
		SurfaceView surface = (SurfaceView) scanner.getChildAt(0);
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
			callback.surfaceCreated(surface.getHolder());
		for (String code : new String[] { "BOX-A", "BOX-B" }) {
			Camera camera = ReflectionHelpers.getField(CameraManager.get(), "mCamera");
			shadowOf(camera).invokePreviewCallback(frame(code, camera.getParameters().getPreviewSize()));
			camera.setOneShotPreviewCallback(null); // a one-shot callback gets one frame
			for (int i = 0; i < 200 && !code.equals(act.getUMContext().getString("box")); i++) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertEquals(code, act.getUMContext().getString("box"));
		}
	}

	/** a preview frame (YUV, its luminance plane first) showing the QR code of text */
	private static byte[] frame(String text, Camera.Size size) throws Exception {
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height, size.height);
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		for (int y = 0; y < size.height; y++)
			for (int x = 0; x < size.width; x++)
				frame[y * size.width + x] = (byte) (x < code.getWidth() && code.get(x, y) ? 0 : 255);
		return frame;
	}
}
