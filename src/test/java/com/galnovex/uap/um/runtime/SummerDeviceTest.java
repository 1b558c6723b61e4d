package com.galnovex.uap.um.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.draveto.summer.Page;
import com.draveto.summer.application.YYSApplication;
import com.draveto.summer.core.WebContainer;
import com.galnovex.emm.hgclient.switchactivities.OpenSummerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = YYSApplication.class)
public class SummerDeviceTest {

	@Test
	public void thePageLearnsItsWindowFrameAndParametersThroughTheSyncBridge() throws Exception {
		OpenSummerActivity act = Robolectric.buildActivity(OpenSummerActivity.class, new Intent()).setup().get();
		Page root = new Page(Page.root(act));
		root.exec("FrameManager", "openWin", new JSONObject().put("id", "detail").put("url", "detail.html")
				.put("pageParam", new JSONObject().put("no", 7)));
		shadowOf(Looper.getMainLooper()).idle();
		Page detail = new Page(act.getFragmentByWindowID("detail").getFrameManager().getFrame("root"));

		WebContainer.SummerExposedJs js = (WebContainer.SummerExposedJs) shadowOf(detail.view).getJavascriptInterface("SummerExposedJs");
		JSONObject info = new JSONObject(js.callSync("SummerDevice.getSysInfo",
				"{\"winId\":\"\",\"frameId\":\"\",\"pageParam\":\"\",\"systemType\":\"\",\"statusBarAppearance\":\"\"}"));
		assertEquals("detail", info.getString("winId"));
		assertEquals("root", info.getString("frameId"));
		assertEquals("{\"no\":7}", info.getString("pageParam"));
		assertEquals("android", info.getString("systemType"));
		assertEquals("true", info.getString("statusBarAppearance"));
		assertFalse(info.has("summer_system_window_id"));
		assertFalse(info.has("SummerExposedJs"));
	}
}
