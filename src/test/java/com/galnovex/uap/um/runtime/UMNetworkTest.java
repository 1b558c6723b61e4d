package com.galnovex.uap.um.runtime;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.core.ServiceInvoker;
import com.galnovex.uap.um.core.UMActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UMNetworkTest {

	@Test
	public void connectionStateFollowsTheActiveNetwork() {
		UMActivity act = Robolectric.buildActivity(UMActivity.class).setup().get();
		assertEquals("true", ServiceInvoker.run("UMNetwork.isAvailable", new UMEventArgs(act)));
		assertEquals("{\"Type\":\"Mobile\"}", ServiceInvoker.run("UMNetwork.getNetworkInfo", new UMEventArgs(act)));
		shadowOf((ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals("false", ServiceInvoker.run("UMNetwork.getNetworkInfo", new UMEventArgs(act)));
	}
}
