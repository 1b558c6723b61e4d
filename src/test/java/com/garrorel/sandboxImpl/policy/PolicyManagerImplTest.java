package com.garrorel.sandboxImpl.policy;

import static com.garrorel.sandbox.sdk.SandboxTest.joinSandboxThreads;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.garrorel.sandbox.appsdk.AppSdk;
import com.garrorel.sandbox.sdk.SandboxError;
import com.garrorel.sandbox.sdk.app.App;
import com.garrorel.sandbox.sdk.policy.SBPDimensionLocation;
import com.garrorel.sandbox.sdk.policy.SBPDimensionNetwork;
import com.garrorel.sandbox.sdk.policy.SBPDimensionTime;
import com.garrorel.sandbox.sdk.policy.SBPRunLocation;
import com.garrorel.sandbox.sdk.policy.SBPRunTime;
import com.garrorel.sandbox.sdk.policy.SBPolicyAction;
import com.garrorel.sandbox.sdk.policy.SBPolicyActionType;
import com.garrorel.sandbox.sdk.policy.SBPolicyActionValue;
import com.garrorel.sandbox.sdk.policy.SBPolicyDimension;
import com.garrorel.sandbox.sdk.policy.SandboxPolicy;
import com.garrorel.sandbox.util.NetworkStat;
import com.garrorel.sandbox.util.NetworkUtil;
import com.garrorel.sandboxImpl.app.SandboxAppManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PolicyManagerImplTest {

	private static final String PKG = "com.example.mail";
	private final Application app = RuntimeEnvironment.getApplication();
	private PolicyManagerImpl manager;
	private App mail;

	@Before
	public void setUp() throws InterruptedException {
		joinSandboxThreads();
		ComponentName main = new ComponentName(PKG, PKG + ".Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory("android.intent.category.appId_LAUNCHER");
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
		AppSdk.getInstance().init(app, "appId", "appKey");
		SandboxAppManager.getInstance().init(app, "android.intent.category.appId_LAUNCHER");
		mail = SandboxAppManager.getInstance().getApp(PKG);
		PolicyManagerImpl.reset();
		manager = PolicyManagerImpl.getInstance();
		manager.clearPolicy();
	}

	private static SandboxPolicy enableMail(String id, SBPolicyDimension dimension) {
		SandboxPolicy policy = SandboxPolicy.newInstance();
		policy.setId(id);
		policy.addTarget(PKG);
		policy.addAction(SBPolicyAction.newInstance(SBPolicyActionType.APP_START, SBPolicyActionValue.ACTION_ENABLE_GLOBAL));
		if (dimension != null) {
			policy.addDimension(dimension);
		}
		return policy;
	}

	private boolean enabledUnder(SBPolicyDimension dimension) {
		manager.clearPolicy();
		manager.addPolicy(enableMail("only", dimension));
		manager.checkPolicy();
		return mail.isEnable();
	}

	private static SBPolicyDimension hoursFromNow(int from, int to) {
		Calendar start = Calendar.getInstance();
		start.add(Calendar.HOUR_OF_DAY, from);
		Calendar end = Calendar.getInstance();
		end.add(Calendar.HOUR_OF_DAY, to);
		SBPRunTime time = SBPRunTime.newInstance();
		time.setTimeOfTotal(start, end);
		SBPDimensionTime dimension = SBPDimensionTime.newInstance();
		dimension.addTimeFencing(time);
		return dimension;
	}

	private static SBPolicyDimension near(double latitude, double longitude) {
		SBPDimensionLocation dimension = SBPDimensionLocation.newInstance();
		dimension.addRunLocation(SBPRunLocation.newInstance(latitude, longitude, 500));
		return dimension;
	}

	private static SBPolicyDimension on(NetworkStat type) {
		SBPDimensionNetwork dimension = SBPDimensionNetwork.newInstance();
		dimension.setNetworkType(type);
		return dimension;
	}

	@Test
	public void addsUpToFiftyPoliciesSavesAndReloadsThem() {
		for (int i = 0; i < 50; i++) {
			assertEquals(0, manager.addPolicy(enableMail("p" + i, null)));
		}
		assertEquals(SandboxError.TOO_MANY_POLICY_ERROR, manager.addPolicy(enableMail("p50", null)));
		assertEquals(0, manager.saveConfig());

		PolicyManagerImpl.reset();
		PolicyManagerImpl reloaded = PolicyManagerImpl.getInstance();
		assertEquals(50, reloaded.getPolicyList().size());
		assertEquals("p49", ((SandboxPolicy) reloaded.getPolicyList().get(49)).getId());
	}

	@Test
	public void checkPolicyEnablesAndDisablesByTimeLocationAndNetwork() {
		assertTrue(enabledUnder(hoursFromNow(-1, 1)));
		assertFalse(enabledUnder(hoursFromNow(24, 48)));
		assertEquals(SandboxError.NOT_IN_RUNTIME, SandboxError.getLastErrorCode());

		manager.setRealTimePosition(39.9042, 116.4074);
		assertTrue(enabledUnder(near(39.9050, 116.4080)));
		assertFalse(enabledUnder(near(31.2304, 121.4737)));
		assertEquals(SandboxError.NOT_IN_LOCATION, SandboxError.getLastErrorCode());

		NetworkUtil.updateNetworkState(app);   // Robolectric's device is on mobile data
		assertTrue(enabledUnder(on(NetworkStat.NET_MOBILE)));
		assertFalse(enabledUnder(on(NetworkStat.NET_WIFI)));
		assertEquals(SandboxError.NOT_NETWORK_TYPE, SandboxError.getLastErrorCode());
	}
}
