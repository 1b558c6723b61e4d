package com.galnovex.emm.hgclient.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.ListView;

import com.galnovex.emm.hgclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceListActivityTest {

	@Test
	public void listsPairedAndFoundDevicesAndReturnsTheChosenOne() {
		assertFalse(DeviceListActivity.isBluetoothEnabled());
		DeviceListActivity.turnOnBluetooth();
		assertTrue(DeviceListActivity.isBluetoothEnabled());

		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice paired = adapter.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(paired).setName("SPP-HG01");
		shadowOf(adapter).setBondedDevices(Collections.singleton(paired));
		BluetoothDevice found = adapter.getRemoteDevice("66:77:88:99:AA:BB");
		shadowOf(found).setName("BLE-HG02");

		DeviceListActivity activity = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
		activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
		activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, paired));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ListView list = (ListView) activity.findViewById(R.id.device_list);
		assertEquals(2, list.getAdapter().getCount());

		shadowOf(list).performItemClick(0);
		ShadowActivity shadow = shadowOf(activity);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertEquals("00:11:22:33:44:55", shadow.getResultIntent().getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS));
		assertEquals("SPP-HG01", shadow.getResultIntent().getStringExtra(DeviceListActivity.EXTRA_DEVICE_NAME));
	}
}
