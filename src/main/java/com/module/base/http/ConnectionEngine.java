package com.module.base.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class ConnectionEngine extends PhoneStateListener {

	public static final int CONNECTION_DISABLED = 0;
	public static final int WIFI_ENABLED = 1;
	public static final int CONNECTION_GPRS = 2;
	/**
	 * Kept apart from the WifiManager WIFI_STATE_* values (0 to 4), because connectWIFIState
	 * carries both kinds of value on one channel.
	 */
	public static final int WIFI_CONNECTED = 100;

	/**
	 * Static, so it is shared by every instance. It is written only through setConnectState, from
	 * the two broadcast and phone callbacks.
	 */
	public static int connection = CONNECTION_DISABLED;

	private Context context;
	private ConnectionListener listener;
	private WifiStateReceiver receiver;

	public ConnectionEngine(Context context, ConnectionListener listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * 开始监听手机和Wifi的连接状态
	 */
	public void startListen(TelephonyManager telMgr) {
		telMgr.listen(this, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
		receiver = new WifiStateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		// The same receiver instance must later be passed to unregisterReceiver in stopListen.
		context.registerReceiver(receiver, filter);
	}

	/**
	 * 停止监听网络连接
	 */
	public void stopListen() {
		// Looks up its own TelephonyManager from the context, not the one given to startListen.
		TelephonyManager telMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		telMgr.listen(this, PhoneStateListener.LISTEN_NONE);
		context.unregisterReceiver(receiver);
	}

	/**
	 * 网络状况检查
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null) {
			return false;
		} else {
			try {
				// Any network in CONNECTED state counts, whatever its type. An exception is logged
				// and treated as no network.
				NetworkInfo[] info = connectivity.getAllNetworkInfo();
				if (info != null) {
					for (int i = 0; i < info.length; i++) {
						if (info[i].getState() == NetworkInfo.State.CONNECTED) {
							return true;
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return false;
	}

	public static boolean isWifiEnabled(Context context) {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		return wifiManager.isWifiEnabled();
	}

	/**
	 * 当前网络是否Wifi状态
	 */
	public static boolean isWifiConnect(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connMgr != null && connMgr.getActiveNetworkInfo() != null
				&& connMgr.getActiveNetworkInfo().isConnected()) {
			NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
			int type = activeInfo.getType(); // 获取网络类型
			switch (type) {
			case ConnectivityManager.TYPE_WIFI: // wifi
				return true;
			default:
				break;
			}
		}
		return false;
	}

	/**
	 * 需要先判断当前网络是否可以使用
	 */
	public static int getConnectType(Context context) {
		if (isNetworkAvailable(context)) {
			// Any connected network that is not the active Wifi one is reported as
			// CONNECTION_GPRS.
			return isWifiConnect(context) ? WIFI_ENABLED : CONNECTION_GPRS;
		}
		return CONNECTION_DISABLED;
	}

	/**
	 * wifi状态监听
	 */
	class WifiStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			if (intent.getAction().equals(
					WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
				NetworkInfo info = (NetworkInfo) intent
						.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				// Only CONNECTED is forwarded. Other network states for this action are dropped.
				if (info.getState() == NetworkInfo.State.CONNECTED) {
					listener.connectWIFIState(WIFI_CONNECTED);
				}
			} else if (intent.getAction().equals(
					WifiManager.WIFI_STATE_CHANGED_ACTION)) {
				int wifi_state = bundle.getInt(WifiManager.EXTRA_WIFI_STATE);
				if (wifi_state == WifiManager.WIFI_STATE_ENABLED) {
					setConnectState(WIFI_ENABLED);
				} else if (wifi_state == WifiManager.WIFI_STATE_DISABLED
						&& connection == WIFI_ENABLED) {
					setConnectState(CONNECTION_DISABLED);
				}
				// The raw Wifi state is forwarded for every state change, after connection has
				// been updated.
				listener.connectWIFIState(wifi_state);
			}
		}
	}

	@Override
	public void onDataConnectionStateChanged(int state) {
		if (state == TelephonyManager.DATA_CONNECTED) {
			setConnectState(CONNECTION_GPRS);
		} else if (state == TelephonyManager.DATA_DISCONNECTED
				&& connection == CONNECTION_GPRS) {
			setConnectState(CONNECTION_DISABLED);
		}
		listener.connectGPRSState(state);
		super.onDataConnectionStateChanged(state);
	}

	private void setConnectState(int connectionGprs) {
		connection = connectionGprs;
	}

}
