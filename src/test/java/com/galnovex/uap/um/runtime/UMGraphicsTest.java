package com.galnovex.uap.um.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.core.ServiceInvoker;
import com.galnovex.uap.um.core.UMActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UMGraphicsTest {

	@Test
	public void textWatermarkIsSavedToTheTarget() throws Exception {
		UMActivity act = Robolectric.buildActivity(UMActivity.class).setup().get();
		Bitmap bm = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		bm.eraseColor(Color.BLUE);
		File src = new File(act.getFilesDir(), "src.png");
		FileOutputStream out = new FileOutputStream(src);
		bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		File target = new File(act.getFilesDir(), "out/mark.jpg");
		Recorder rec = new Recorder();
		ServiceInvoker.run("UMGraphics.watermark", new UMEventArgs(act, "src", "src.png", "text", "UAP", "target",
				target.getAbsolutePath(), "textStyle", "{\"color\":\"#ff0000\"}").put("callback_object", rec));
		Bitmap saved = BitmapFactory.decodeFile(target.getAbsolutePath());
		assertEquals(200, saved.getWidth());
		assertEquals(100, saved.getHeight());
		assertNotNull(rec.data);
	}
}
