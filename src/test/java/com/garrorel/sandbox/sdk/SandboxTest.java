package com.garrorel.sandbox.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.garrorel.sandbox.appsdk.AppSdk;
import com.garrorel.sandboxImpl.core.SandboxImpl;
import com.garrorel.sandboxImpl.jni.H;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SandboxTest {

	private final Application app = RuntimeEnvironment.getApplication();

	// Each test starts as a new process would: no native init yet, the SDK not initialised.
	@Before
	public void newProcess() throws InterruptedException {
		joinSandboxThreads();
		ReflectionHelpers.setStaticField(H.class, "instance", null);
		ReflectionHelpers.setStaticField(SandboxImpl.class, "status", Sandbox.Status.NOT_INITIALIZED);
	}

	/** waits for the SDK's own threads (the licence update, the policy check), which share its static state */
	public static void joinSandboxThreads() throws InterruptedException {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getName().startsWith("com.garrorel.")) {
				t.join();
			}
		}
	}

	@Test
	public void initRefusesTheAuthorisationCodeAndKeepsTheManagersClosed() {
		assertEquals(SandboxError.VERIFICATION_FAILED, Sandbox.init(app, "appId", "appKey", "A1B2-C3D4", null));
		assertEquals("验证失败", Sandbox.getLastErrorMessage());
		assertEquals(Sandbox.Status.NOT_INITIALIZED, Sandbox.getStatus());
		assertNull(Sandbox.getAppManager());
		assertNull(Sandbox.getPolicyManager());
	}

	@Test
	public void licenceThreadOfTheNativeInitSetsLicenceOverdue() throws InterruptedException {
		AppSdk.getInstance().init(app, "appId", "appKey");
		joinSandboxThreads();
		assertEquals(Sandbox.Status.LICENSE_OVERDUE, Sandbox.getStatus());
		assertEquals(SandboxError.LICENSE_OVERDUE, Sandbox.init(app, "appId", "appKey", "A1B2-C3D4", null));
		assertNull(Sandbox.getPolicyManager());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("沙箱授权过期超过30天, 停止使用", ShadowToast.getTextOfLatestToast());
	}
}
