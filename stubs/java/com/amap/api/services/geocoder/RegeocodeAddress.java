/*
 * Stand-in for the AMap search SDK's RegeocodeAddress (stubs/): the found address.
 */
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
	private final String formatAddress;

	public RegeocodeAddress(String formatAddress) {
		this.formatAddress = formatAddress;
	}

	public String getFormatAddress() {
		return formatAddress;
	}
}
