/*
 * Keeps the device's network state in static fields shared by all callers. getNetworkStat follows
 * the active network and, on Wi-Fi, records the SSID and BSSID that getSsid and getBssid return
 * later. updateNetworkStat2 reads the Wi-Fi and mobile states separately, stores the result, then
 * has PolicyManagerImpl run checkPolicy.
 */
package com.garrorel.sandboxImpl.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.garrorel.sandbox.util.NetworkStat;
import com.garrorel.sandboxImpl.core.SandboxImpl;
import com.garrorel.sandboxImpl.core.log.Logger;
import com.garrorel.sandboxImpl.policy.PolicyManagerImpl;

public class NetworkUtil2 {
    /**
     * NET_UNKNOWN until a read succeeds; getNetworkStat returns it unchanged when there is no
     * context or the lookup throws.
     */
    private static NetworkStat currentStat = NetworkStat.NET_UNKNOWN;
    /**
     * Set only when getNetworkStat sees Wi-Fi and never cleared, so after a switch to mobile
     * getSsid and getBssid still return the last Wi-Fi values.
     */
    private static String wifiSsid = null;
    private static String wifiBssid = null;

    // Check current network stat
    public static NetworkStat getNetworkStat(Context context) {
        if (context == null) {
            // Falls back to the application context held by SandboxImpl.
            context = SandboxImpl.getAppContext();
        }
        if (context == null) {
            return currentStat;
        }
        try {
            NetworkInfo activeNetInfo;
            activeNetInfo = ((ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            if ((activeNetInfo == null) || (!activeNetInfo.isConnectedOrConnecting())) {
                currentStat = NetworkStat.NET_NO;
            } else {
                Logger.error("network", "" + activeNetInfo.getType());
                // Network types other than mobile and Wi-Fi, such as ethernet, map to NET_UNKNOWN.
                switch (activeNetInfo.getType()) {
                    case ConnectivityManager.TYPE_MOBILE:
                        currentStat = NetworkStat.NET_MOBILE;
                        break;
                    case ConnectivityManager.TYPE_WIFI:
                        currentStat = NetworkStat.NET_WIFI;
                        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                        wifiSsid = wifiInfo.getSSID();
                        wifiBssid = wifiInfo.getBSSID();
                        break;


                    default:
                        currentStat = NetworkStat.NET_UNKNOWN;
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentStat;
    }

    public static String getSsid() {
        try {
            // Android wraps UTF-8-decodable SSIDs in double quotes; one surrounding pair is
            // stripped and written back to the field. A null or empty value throws inside the try
            // and is returned unchanged.
            if (((wifiSsid.charAt(0) == '"') && (wifiSsid.charAt(wifiSsid.length() - 1) == '"')))
                wifiSsid = wifiSsid.substring(1, wifiSsid.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wifiSsid;
    }

    public static String getBssid() {
        return wifiBssid;
    }

    /**
     * Always returns 0.
     */
    public static int updateNetworkStat2(Context context) {
        DebugLog.logError("updateNetworkStat()");

        DebugLog.assertTrue(PolicyManagerImpl.getInstance() != null);

        NetworkInfo.State wifi = null;
        NetworkInfo.State mobile = null;
        try {
            ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo netInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (netInfo != null) {
                wifi = netInfo.getState();
            }
            netInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (netInfo != null) {
                mobile = netInfo.getState();
            }

            // Mobile is checked first, so when both are connected the result is NET_MOBILE, unlike
            // getNetworkStat, which follows the active network.
            if (mobile != null && NetworkInfo.State.CONNECTED == mobile) {
                DebugLog.logError("network: mobile");
                currentStat = NetworkStat.NET_MOBILE;
            } else if (wifi != null && NetworkInfo.State.CONNECTED == wifi) {
                DebugLog.logError("network: wifi");
                currentStat = NetworkStat.NET_WIFI;
            } else {
                DebugLog.logError("network: no");
                currentStat = NetworkStat.NET_NO;
            }
        } catch (Exception ex) {
            DebugLog.logError("network: exception");
            // Any exception counts as no network; the stored SSID and BSSID are not touched.
            currentStat = NetworkStat.NET_NO;
        }

        // Runs even after an exception, and only once the new state is stored.
        PolicyManagerImpl.getInstance().checkPolicy();
        return 0;
    }
}
