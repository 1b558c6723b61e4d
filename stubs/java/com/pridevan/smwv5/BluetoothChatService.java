/*
 * Stand-in for the card-reader SDK's Bluetooth serial link (com.pridevan.smwv5, not served): an RFCOMM
 * client socket to the reader's serial-port service, on the adapter and devices the host gives (under
 * Robolectric, its BluetoothSocket). A reader that refuses the connection sets connectfailed at once; a
 * thread keeps what the reader sends until read() takes it.
 */
package com.pridevan.smwv5;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class BluetoothChatService {
	public static final int STATE_NONE = 0;
	public static final int STATE_LISTEN = 1;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 3;
	private static final String TAG = "BluetoothChatService";
	/** The Serial Port Profile's service record */
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	/** How long read() waits for the reader's answer */
	private static final int READ_TIMEOUT = 5;

	public volatile boolean connectfailed;
	private final Handler mHandler;
	private final LinkedBlockingQueue<byte[]> mReceived = new LinkedBlockingQueue<byte[]>();
	private BluetoothSocket mSocket;
	private Thread mConnectedThread;
	private byte[] mRest;
	private int mState = STATE_NONE;

	public BluetoothChatService(SPPBlue blue, Handler handler) {
		mHandler = handler;
	}

	public synchronized int getState() {
		return mState;
	}

	private synchronized void setState(int state) {
		mState = state;
		mHandler.obtainMessage(SPPBlue.MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
	}

	/** Drops the connection, if any, and waits for the next one. */
	public synchronized void start() {
		close();
		setState(STATE_LISTEN);
	}

	public synchronized void connect(final BluetoothDevice device, boolean secure) {
		close();
		connectfailed = false;
		setState(STATE_CONNECTING);
		new Thread("ConnectThread") {
			@Override
			public void run() {
				BluetoothSocket socket = null;
				try {
					// secure or not, the reader answers on its serial-port record
					socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
					socket.connect();
					connected(socket);
				} catch (IOException e) {
					Log.e(TAG, "connect failed", e);
					closeQuietly(socket);
					setState(STATE_NONE);
					connectfailed = true;
				}
			}
		}.start();
	}

	private synchronized void connected(final BluetoothSocket socket) throws IOException {
		final InputStream in = socket.getInputStream();
		mSocket = socket;
		mConnectedThread = new Thread("ConnectedThread") {
			@Override
			public void run() {
				byte[] buffer = new byte[1024];
				try {
					for (int n; (n = in.read(buffer)) > 0;)
						mReceived.add(Arrays.copyOf(buffer, n));
				} catch (IOException e) {
					Log.i(TAG, "connection lost: " + e.getMessage());
				}
				synchronized (BluetoothChatService.this) {
					if (mSocket == socket)
						stop();
				}
			}
		};
		mConnectedThread.start();
		mHandler.sendEmptyMessage(SPPBlue.MESSAGE_DEVICE_NAME);
		setState(STATE_CONNECTED);
	}

	public synchronized void stop() {
		close();
		setState(STATE_NONE);
	}

	public synchronized void write(byte[] out) {
		try {
			OutputStream stream = mSocket.getOutputStream();
			stream.write(out);
			stream.flush();
		} catch (IOException e) {
			Log.e(TAG, "write failed", e);
		}
	}

	/** Copies the reader's next bytes into buffer; 0 when none came in time. */
	public int read(byte[] buffer) {
		byte[] chunk = mRest;
		mRest = null;
		try {
			if (chunk == null)
				chunk = mReceived.poll(READ_TIMEOUT, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (chunk == null)
			return 0;
		int n = Math.min(chunk.length, buffer.length);
		System.arraycopy(chunk, 0, buffer, 0, n);
		if (n < chunk.length)
			mRest = Arrays.copyOfRange(chunk, n, chunk.length);
		return n;
	}

	private void close() {
		closeQuietly(mSocket);
		if (mSocket != null)
			mConnectedThread.interrupt();
		mSocket = null;
		mRest = null;
		mReceived.clear();
	}

	private static void closeQuietly(BluetoothSocket socket) {
		try {
			if (socket != null)
				socket.close();
		} catch (IOException e) {
			Log.w(TAG, "close failed", e);
		}
	}
}
