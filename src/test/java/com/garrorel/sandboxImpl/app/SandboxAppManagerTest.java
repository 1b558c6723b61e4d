package com.garrorel.sandboxImpl.app;

import static com.garrorel.sandbox.sdk.SandboxTest.joinSandboxThreads;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import com.garrorel.sandbox.sdk.SandboxCallback;
import com.garrorel.sandbox.sdk.SandboxError;
import com.garrorel.sandbox.sdk.app.App;
import com.garrorel.sandbox.service.ISandboxAppService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SandboxAppManagerTest {

	private static final String CATEGORY = "android.intent.category.appId_LAUNCHER";
	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowPackageManager packages = shadowOf(app.getPackageManager());
	private final SandboxAppManager manager = SandboxAppManager.getInstance();

	// A wrapped app: its launcher activity carries the sandbox's launcher category.
	private void installWrapped(String pkg) {
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		packages.addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(CATEGORY);
		packages.addIntentFilterForActivity(main, filter);
	}

	private void broadcast(String action, String pkg) {
		app.sendBroadcast(new Intent(action, Uri.fromParts("package", pkg, null)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Before
	public void setUp() throws Exception {
		joinSandboxThreads(); // an earlier test's policy check would reset the last error code under this one
		installWrapped("com.example.mail");
		packages.addActivityIfNotPresent(new ComponentName("com.example.plain", "com.example.plain.Main"));
		assertEquals(0, manager.init(app, CATEGORY));
	}

	@Test
	public void listsWrappedAppsAndFollowsInstallAndRemove() {
		assertEquals(1, manager.getAppList().size());
		assertEquals("com.example.mail", manager.getApp("com.example.mail").getPackageName());
		assertNull(manager.getApp("com.example.plain"));

		installWrapped("com.example.docs");
		broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.docs");
		assertNotNull(manager.getApp("com.example.docs"));

		packages.removePackage("com.example.mail");
		broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.mail");
		assertNull(manager.getApp("com.example.mail"));
		assertEquals(SandboxError.NOT_FOUND, SandboxError.getLastErrorCode());
		assertEquals(1, manager.getAppList().size());
	}

	@Test
	public void startLaunchesTheAppAndStopAndRemoveDataReachItsService() {
		final List<Integer> requests = new ArrayList<>();
		ISandboxAppService.Stub service = new ISandboxAppService.Stub() {
			@Override
			public int request(String session, int action, List<String> params, List<String> results) {
				requests.add(action);
				return 0;
			}
		};
		Intent bind = new Intent("com.example.mail.ISandboxAppService").setPackage("com.example.mail");
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.example.mail", "com.example.mail.SandboxService"), service);
		final List<String> events = new ArrayList<>();
		SandboxCallback callback = new SandboxCallback() {
			@Override
			public void onEvent(String pkg, int event, int error, String message) {
				events.add(pkg + " " + event + " " + error);
			}
		};
		App mail = manager.getApp("com.example.mail");

		assertEquals(0, mail.start());
		assertEquals("com.example.mail.Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, mail.stop(callback));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, mail.removeData(callback));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(Arrays.asList(SandboxCallback.EVENT_APP_STOP, SandboxCallback.EVENT_APP_REMOVE_DATA), requests);
		assertEquals(Arrays.asList("com.example.mail 6 0", "com.example.mail 5 0"), events);
	}
}
