package com.draveto.summer.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.draveto.summer.MainActivity;
import com.draveto.summer.Page;
import com.draveto.summer.application.YYSApplication;
import com.draveto.summer.core2.SuperSummerActivity;
import com.galnovex.emm.hgclient.switchactivities.OpenSummerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = YYSApplication.class)
public class FrameManagerUseActivityTest {

	@Test
	public void eachWindowIsAnActivityWithItsParams() throws Exception {
		String webApp = "file://" + RuntimeEnvironment.getApplication().getFilesDir() + "/u1/a1/www/";
		OpenSummerActivity act = Robolectric.buildActivity(OpenSummerActivity.class,
				new Intent().putExtra(SuperSummerActivity.ANDROIDFILEPATH, webApp)).setup().get();
		Page page = new Page(Page.root(act));
		String cb = page.exec("FrameManagerUseActivity", "openWin", new JSONObject().put("id", "detail")
				.put("url", "detail.html").put("pageParam", new JSONObject().put("no", 7)));
		assertEquals("S01 sOK", page.result(cb));
		Intent started = shadowOf(act).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());

		MainActivity win = Robolectric.buildActivity(MainActivity.class, started).setup().get();
		Page winPage = new Page(Page.root(win));
		assertEquals(webApp + "detail.html", winPage.url);
		assertEquals("S01 {\"no\":7}", winPage.result(winPage.exec("FrameManagerUseActivity", "winParam")));
		winPage.exec("FrameManagerUseActivity", "closeWin", new JSONObject());
		assertTrue(win.isFinishing());

		// a frame opens at its position
		page.exec("FrameManagerUseActivity", "openFrame", new JSONObject().put("id", "list").put("url", "list.html")
				.put("position", new JSONObject().put("left", 10).put("top", 20).put("width", 100)));
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) act.getFragmentByWindowID("root")
				.getFrameManager().getFrame("list").getView().getLayoutParams();
		assertEquals(10, lp.leftMargin);
		assertEquals(20, lp.topMargin);
		assertEquals(100, lp.width);
	}
}
