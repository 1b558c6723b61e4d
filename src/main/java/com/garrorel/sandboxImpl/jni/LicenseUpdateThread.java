/*
 * Runs JniUpdateLicense once, off the caller's thread, using the Context saved by H.init.
 */
package com.garrorel.sandboxImpl.jni;

final class LicenseUpdateThread extends Thread {
	@Override
	public void run() {
		H.JniUpdateLicense(H.context);
	}
}
