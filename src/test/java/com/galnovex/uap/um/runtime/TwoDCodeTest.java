package com.galnovex.uap.um.runtime;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.core.ServiceInvoker;
import com.galnovex.uap.um.core.UMActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TwoDCodeTest {

	@Test
	public void textIsEncodedIntoAReadableQrImage() throws Exception {
		UMActivity act = Robolectric.buildActivity(UMActivity.class).setup().get();
		String path = ServiceInvoker.run("UMDevice.createTwocodeImage",
				new UMEventArgs(act, "twocode-content", "UAP 二维码", "twocode-size", "240"));
		BufferedImage img = ImageIO.read(new File(path));
		assertEquals(240, img.getWidth());
		int[] pixels = img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
		RGBLuminanceSource source = new RGBLuminanceSource(img.getWidth(), img.getHeight(), pixels);
		assertEquals("UAP 二维码", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
	}
}
