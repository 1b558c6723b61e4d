package com.module.base.phonestate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

import com.module.base.http.ConnectionEngine;
import com.module.base.http.ConnectionListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhoneMonitorService implements ConnectionListener {

	private static final String TAG = "PhoneMonitorService";

	/**
	 * Must equal the number of registerReceiver calls in startMonitor, which fill indices 0 to 6.
	 */
	private final int RECEIVE_COUNT = 7;

	private Context mContext;
	private PhoneObserver mReceiver[];
	private ConnectionEngine mConnectionEngine;

	private List<PhoneMonitorEntry> mPhoneMonitorList;

	private static PhoneMonitorService instance = null;

	private final int UNCONNECTED = 0;
	private final int CONNECTED = 1;
	private final int CHARGING = 2;

	/**
	 * The given context is held for the life of this instance and used for every register and
	 * unregister call.
	 */
	private PhoneMonitorService(Context context) {
		mPhoneMonitorList = new ArrayList<PhoneMonitorEntry>();
		mContext = context;
	}

	/**
	 * @description 非线程安全
	 */
	public static PhoneMonitorService getInstance(Context context) {
		if (instance == null) {
			instance = new PhoneMonitorService(context);
		}
		return instance;
	}

	public boolean startMonitor() {

		mReceiver = new PhoneObserver[RECEIVE_COUNT];

		boolean bStart = false;
		try {

			// If a registration throws, the earlier ones stay registered and remain in mReceiver,
			// so stopMonitor can still unregister them. startMonitor then returns false.
			registerReceiver(mContext,
					mReceiver[0] = new PhoneObserver(),
					Intent.ACTION_PACKAGE_ADDED, "package", 0);
			registerReceiver(mContext,
					mReceiver[1] = new PhoneObserver(),
					Intent.ACTION_PACKAGE_REMOVED, "package", 0);
			registerReceiver(mContext,
					mReceiver[2] = new PhoneObserver(),
					Intent.ACTION_PACKAGE_REPLACED, "package", 0);

			registerReceiver(mContext,
					mReceiver[3] = new PhoneObserver(),
					Intent.ACTION_SCREEN_OFF, null, 0);
			registerReceiver(mContext,
					mReceiver[4] = new PhoneObserver(),
					Intent.ACTION_SCREEN_ON, null, 0);

			// Highest priority makes this receiver one of the first to get the ordered
			// outgoing-call broadcast.
			registerReceiver(mContext,
					mReceiver[5] = new PhoneObserver(),
					Intent.ACTION_NEW_OUTGOING_CALL, null, Integer.MAX_VALUE);

			registerReceiver(mContext,
					mReceiver[6] = new PhoneObserver(),
					Intent.ACTION_BATTERY_CHANGED, null, 0);

			mConnectionEngine = new ConnectionEngine(mContext, this);
			TelephonyManager telMgr = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			mConnectionEngine.startListen(telMgr);

			bStart = true;
		} catch (Exception e) {

		}

		return bStart;
	}

	public void stopMonitor() {
		if (mReceiver != null) {
			for (int i = 0; i < mReceiver.length; i++) {
				if (mReceiver[i] != null) {
					mContext.unregisterReceiver(mReceiver[i]);
				}
			}
		}
		if (mConnectionEngine != null) {
			mConnectionEngine.stopListen();
		}
		// The next getInstance builds a new service with an empty entry list.
		instance = null;
	}

	private void registerReceiver(Context context, PhoneObserver obj,
			String uri, String param, int priority) throws Exception {
		IntentFilter intentFilter = new IntentFilter(uri);
		// Package broadcasts carry a package: data URI, so without this scheme the filter would
		// not match them.
		if (param != null) {
			intentFilter.addDataScheme(param);
		}
		// Zero keeps the default filter priority.
		if (priority != 0) {
			intentFilter.setPriority(priority);
		}
		context.registerReceiver(obj, intentFilter);
	}

	public class PhoneObserver extends BroadcastReceiver implements
			Serializable {
		private static final long serialVersionUID = 7889244143672142587L;

		@Override
		public void onReceive(Context context, Intent intent) {
			// Stays 0 for an unmatched plugged value, and is still dispatched.
			int event = 0;
			if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
				event = PhoneMonitorEntry.SCREEN_OFF;
			} else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
				event = PhoneMonitorEntry.SCREEN_ON;
			} else if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
				event = PhoneMonitorEntry.PACKAGE_ADD;
			} else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
				event = PhoneMonitorEntry.PACKAGE_DELETE;
			} else if (Intent.ACTION_PACKAGE_REPLACED
					.equals(intent.getAction())) {
				// A replaced package is reported as an added one.
				event = PhoneMonitorEntry.PACKAGE_ADD;
			} else if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent
					.getAction())) {// 拨打电话
				event = PhoneMonitorEntry.CALL_OUTGOING;
				// The receiver rides in the intent as a Serializable extra, which is why
				// PhoneObserver implements Serializable.
				intent.putExtra("ResultData", this);
			} else if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
				// 判断充电状态
				// 0 放电     1 AC充电     2 USB充电
				int status = intent.getIntExtra("plugged", 0);
				// Maps plugged 0 to USB_DISCONNECTED, 1 to USB_CONNECTED and 2 to USB_CHARGING.
				// Each battery change broadcast repeats the event.
				switch (status) {
				case UNCONNECTED:
					event = PhoneMonitorEntry.USB_DISCONNECTED;
					break;
					
				case CONNECTED:
					event = PhoneMonitorEntry.USB_CONNECTED;
					break;
					
				case CHARGING:
					event = PhoneMonitorEntry.USB_CHARGING;
					break;
					
				default:
					break;
				}
			}
			
			// For broadcasts the intent itself is the param. The connection callbacks pass the
			// state as an Integer.
			processExtendFunc(mPhoneMonitorList, event, intent);
		}
	}

	private boolean processExtendFunc(List<PhoneMonitorEntry> list, int what,
			Object param) {
		for (int i = 0; i < list.size(); i++) {
			// An entry that throws is skipped, so the rest still get the event. The result is
			// always false.
			PhoneMonitorEntry intf = mPhoneMonitorList.get(i);
			try {
				intf.onPhoneStateChanged(what, param);
			} catch (Exception e) {
			}
		}
		return false;
	}

	@Override
	public void connectGPRSState(int state) {
		// state is boxed to Integer before it reaches the entries.
		processExtendFunc(mPhoneMonitorList, PhoneMonitorEntry.CONNECT_GPRS,
				state);
	}

	@Override
	public void connectWIFIState(int state) {
		processExtendFunc(mPhoneMonitorList, PhoneMonitorEntry.CONNECT_WIFI,
				state);
	}

	public void addMonitorEntry(PhoneMonitorEntry entry) {
		mPhoneMonitorList.add(entry);
	}

	public void removeMonitorEntry(PhoneMonitorEntry entry) {
		// Removing an entry that is not in the list leaves it unchanged.
		if (mPhoneMonitorList.size() > 0) {
			mPhoneMonitorList.remove(entry);
		}
	}
}
