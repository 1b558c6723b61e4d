package com.galnovex.uap.um.runtime;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.core.ServiceInvoker;
import com.galnovex.uap.um.core.UMActivity;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UMDeviceTest {

	private final UMActivity act = Robolectric.buildActivity(UMActivity.class).setup().get();

	@Test
	public void deviceInfoIsReturnedAndBound() throws Exception {
		JSONObject info = new JSONObject(ServiceInvoker.run("UMDevice.getDeviceInfo",
				new UMEventArgs(act, "bindfield", "dev")));
		assertEquals("android", info.getString("os"));
		assertEquals("android", act.getUMContext().getString("dev.os"));
	}

	@Test
	public void callPhoneStartsTheDialer() {
		ServiceInvoker.run("UMDevice.callPhone", new UMEventArgs(act, "tel", "10086"));
		Intent call = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:10086", call.getDataString());
	}

	@Test
	public void pickedPhotoComesBackThroughTheResultListener() {
		Recorder rec = new Recorder();
		ServiceInvoker.run("UMDevice.openPhotoAlbum",
				new UMEventArgs(act, "bindfield", "photo", "callback", "onPicked").put("callback_object", rec));
		Intent pick = shadowOf(act).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		String path = new File(act.getFilesDir(), "p.jpg").getAbsolutePath();
		shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
		assertEquals(path, rec.data.optString("imgPath"));
		assertEquals(path, act.getUMContext().getString("photo"));
	}
}
