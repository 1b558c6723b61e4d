package com.garrorel.sandboxImpl.policy;

import com.garrorel.sandbox.sdk.SandboxError;
import com.garrorel.sandbox.sdk.policy.SBPRunLocation;

import java.io.Serializable;

/**
 * Location rule implementation.
 *
 */

public class LocationRule extends SBPRunLocation implements Serializable {
	private double latitude = 0;
	private double longitude = 0;
	private int distance = 0;

	/**
	 * Construction function.
	 * @param latitude latitude.
	 * @param longitude longitude.
	 * @param distance distance for the location.
	 * @see validate
	 */
	public LocationRule(double latitude, double longitude, int distance) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.distance = distance;
	}

	/**
	 * Validate.
	 * @return 0 if valid, otherwise the error code of the first invalid value.
	 */
	public int validate() {
		// Checks run longitude, then latitude, then distance, and only the first failure is
		// reported. For example, longitude 200 with latitude 100 returns -25. The bounds ±180 and
		// ±90 are themselves valid, and distance must be positive.
		if (longitude > 180 || longitude < -180) {
			SandboxError.setLastErrorCode(-25);
			return -25;
		}

		if (latitude > 90 || latitude < -90) {
			SandboxError.setLastErrorCode(-26);
			return -26;
		}

		if (distance <= 0) {
			SandboxError.setLastErrorCode(-27);
			return -27;
		}

		return 0;
	}

	@Override
	public int getDistance() {
		// Each getter clears the last error, so a successful read does not leave an earlier error
		// code behind.
		SandboxError.clearLastError();
		return distance;
	}
	
	@Override
	public double getLatitude() {
		SandboxError.clearLastError();
		return latitude;
	}
	
	@Override
	public double getLongitude() {
		SandboxError.clearLastError();
		return longitude;
	}
}
