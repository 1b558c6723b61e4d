package com.galnovex.uap.um.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.third.ThirdControl;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageTest {

	private final UMActivity act = Robolectric.buildActivity(UMActivity.class).setup().get();

	private void savePng(String name, int w, int h) throws Exception {
		FileOutputStream out = new FileOutputStream(new File(act.getFilesDir(), name));
		Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	private static Bitmap bitmapOf(View v) {
		return ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
	}

	@Test
	public void imageAndFlipperLoadTheirBitmapsAndFlip() throws Exception {
		savePng("a.png", 30, 20);
		savePng("b.png", 40, 10);
		UMImage image = (UMImage) ThirdControl.createControl(new UMImage(act), "bindfield=photo");
		UMImageFlipper flipper = (UMImageFlipper) ThirdControl.createControl(new UMImageFlipper(act),
				"autoflip=false;bindfield=pics");
		final boolean[] next = new boolean[1];
		flipper.setEvent("onnextflipper", new OnEventListener() {
			@Override
			public void onEvent(View v, UMEventArgs args) {
				next[0] = true;
			}
		});
		LinearLayout page = new LinearLayout(act);
		page.addView(image, 100, 100);
		page.addView(flipper, 200, 100);
		act.setContentView(page);
		act.setUMContext("{\"photo\":\"a.png\",\"pics\":[{\"src\":\"a.png\",\"title\":\"A\"},"
				+ "{\"src\":\"b.png\",\"title\":\"B\"}]}");
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(30, bitmapOf(image.getChildAt(0)).getWidth());
		ViewPager pager = (ViewPager) flipper.getChildAt(0);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(20, bitmapOf(pager.getChildAt(0)).getHeight());

		pager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1", flipper.getProperty("viewindex"));
		assertTrue(next[0]);
		assertEquals(40, bitmapOf(pager.getChildAt(1)).getWidth());
	}
}
