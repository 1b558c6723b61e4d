/*
 * Four network states: none, mobile, Wi-Fi, and unknown.
 */
package com.garrorel.sandbox.util;

public enum NetworkStat {
	NET_NO,
	NET_MOBILE,
	NET_WIFI,
	NET_UNKNOWN
}
