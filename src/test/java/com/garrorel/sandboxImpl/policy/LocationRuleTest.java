package com.garrorel.sandboxImpl.policy;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.garrorel.sandbox.sdk.SandboxError;
import com.garrorel.sandbox.sdk.policy.SBPRunLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationRuleTest {

	@Test
	public void badLocationRulesAreRejectedWithTheirError() {
		assertEquals(0, ((LocationRule) SBPRunLocation.newInstance(39.9, 116.4, 500)).validate());
		assertEquals(SandboxError.LONGITUDE_ERROR, ((LocationRule) SBPRunLocation.newInstance(39.9, 181, 500)).validate());
		assertEquals(SandboxError.LATITUDE_ERROR, ((LocationRule) SBPRunLocation.newInstance(-91, 116.4, 500)).validate());
		assertEquals(SandboxError.DISTANCE_ERROR, ((LocationRule) SBPRunLocation.newInstance(39.9, 116.4, 0)).validate());
		assertEquals(SandboxError.DISTANCE_ERROR, SandboxError.getLastErrorCode());
	}
}
