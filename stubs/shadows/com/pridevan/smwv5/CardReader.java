/*
 * Stand-in for the Bluetooth IC-card reader and its card (a device), on the Bluetooth that
 * Robolectric hosts. pair() puts the reader on the default adapter's paired devices and answers the SDK's
 * frames (see ICApp) on the RFCOMM socket Robolectric gives its devices, from a software card: card id,
 * user info, a PIN with a retry counter, and a fixed EC key pair that signs with java.security once the
 * PIN is verified; the card keeps its state from one connection to the next. A reader that is switched
 * off refuses the connection. The EMM server stand-in knows the card by CERT_NO and PUBLIC_KEY.
 */
package com.pridevan.smwv5;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Base64;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

public class CardReader {
	public static final String PIN = "123456";
	public static final String CARD_ID = "HG0000012345";
	public static final String CERT_NO = "310000000001";
	private static final String USER_INFO = CERT_NO + "||张三||上海海关";
	public static final String PUBLIC_KEY = "MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEtO4mpleasejmGcslzpYtlBqfkYARX4nahxzuPUrNsfa6BaBHPqT2ZO6VmHfAubSMf+yTdeYLbwsGTcDD57PcBQ==";
	private static final String PRIVATE_KEY = "MEECAQAwEwYHKoZIzj0CAQYIKoZIzj0DAQcEJzAlAgEBBCCthAyy+6tgrIwxVvWuj1SWOVC7R1WYygE3J0CX8/AfGg==";
	public static final int MAX_RETRIES = 5;
	private static final UUID SPP = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	/** Answer statuses: done, wrong PIN, PIN blocked, PIN not verified, unknown command */
	public static final byte OK = 0, WRONG_PIN = 1, BLOCKED = 2, LOCKED = 3, UNKNOWN = 4;

	private final BluetoothDevice device;
	private int retries = MAX_RETRIES;
	private boolean verified;

	private CardReader(BluetoothDevice device) {
		this.device = device;
	}

	/** A reader named name (it holds "SPP" for the serial-port link) paired at address, switched on. */
	public static void pair(String name, String address) throws IOException {
		new CardReader(pairedDevice(name, address)).listen();
	}

	/** A reader paired at address but switched off: connecting to it fails. */
	public static void pairSwitchedOff(String name, String address) throws IOException {
		BluetoothSocket socket = pairedDevice(name, address).createRfcommSocketToServiceRecord(SPP);
		((ShadowBluetoothSocket) Shadow.extract(socket)).setConnectException(new IOException("read failed, socket might closed or timeout"));
		socket.close();
	}

	private static BluetoothDevice pairedDevice(String name, String address) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice device = adapter.getRemoteDevice(address);
		shadowOf(device).setName(name);
		shadowOf(adapter).setBondedDevices(Collections.singleton(device));
		return device;
	}

	/** Answers the next connection: Robolectric hands out one socket until it is reset. */
	private void listen() throws IOException {
		ShadowBluetoothDevice.reset();
		final BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SPP);
		Thread link = new Thread(() -> serve(socket), "CardReader");
		link.setDaemon(true);
		link.start();
	}

	private void serve(BluetoothSocket socket) {
		ShadowBluetoothSocket link = Shadow.extract(socket);
		DataInputStream in = new DataInputStream(link.getOutputStreamSink());
		OutputStream out = link.getInputStreamFeeder();
		byte[] frame = new byte[256];
		boolean connected = false;
		while (true) {
			try {
				int length = in.readUnsignedByte();
				in.readFully(frame, 1, length - 1);
				if (!connected) {
					connected = true;
					listen();
				}
				out.write(answer(frame[1], Arrays.copyOfRange(frame, 2, length)));
				out.flush();
			} catch (IOException e) {
				// the SDK's last writing thread ended; wait for the next, unless the link is closed
				if (!socket.isConnected())
					return;
				try {
					Thread.sleep(20);
				} catch (InterruptedException stop) {
					return;
				}
			}
		}
	}

	private synchronized byte[] answer(byte command, byte[] data) {
		switch (command) {
		case 'O':
		case 'E':
			verified = false;
			return frame(OK);
		case 'I':
			return frame(OK, CARD_ID.getBytes());
		case 'U':
			return frame(OK, USER_INFO.getBytes(Charset.forName("GB2312")));
		case 'C':
			return frame(OK, Base64.decode(PUBLIC_KEY, Base64.DEFAULT));
		case 'P':
			if (retries == 0)
				return frame(BLOCKED, (byte) 0);
			verified = Arrays.equals(data, PIN.getBytes());
			retries = verified ? MAX_RETRIES : retries - 1;
			return frame(verified ? OK : WRONG_PIN, (byte) retries);
		case 'S':
			return verified ? frame(OK, sign(data)) : frame(LOCKED);
		default:
			return frame(UNKNOWN);
		}
	}

	private static byte[] sign(byte[] data) {
		try {
			PrivateKey key = KeyFactory.getInstance("EC").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.decode(PRIVATE_KEY, Base64.DEFAULT)));
			Signature signer = Signature.getInstance(ICApp.SIGN_ALGORITHM);
			signer.initSign(key);
			signer.update(data);
			return signer.sign();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] frame(byte status, byte... data) {
		byte[] frame = new byte[data.length + 2];
		frame[0] = (byte) frame.length;
		frame[1] = status;
		System.arraycopy(data, 0, frame, 2, data.length);
		return frame;
	}
}
