/*
 * Stand-in for the card-reader SDK's Bluetooth Low Energy link (com.pridevan.smwv5, not served). The host
 * (Robolectric) has no GATT reader to reach, so a BLE reader never connects: connectDevice answers
 * 1000 at once, the SDK's code for a failed connection, and the card calls get no answer.
 */
package com.pridevan.smwv5;

public class BLEBlue extends ICApp {
	@Override
	public int connectDevice(String btAddr) {
		return 1000;
	}

	@Override
	public void disconnectDevice() {
	}

	@Override
	public boolean write(byte[] data) {
		return false;
	}

	@Override
	public byte[] read(int buffersize) {
		return null;
	}
}
