/*
 * Stand-in for the Baidu location SDK's BDLocation (com.baidu.location, not served; stubs/):
 * a plain location value with the members CoralLoctionListener reads. The Baidu service that fills
 * it (API key, Baidu servers) is not rebuilt.
 */
package com.baidu.location;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeOffLineLocation = 66;
	public static final int TypeNetWorkLocation = 161;

	private int locType;
	private String time, country, city, district, street;
	private double latitude, longitude;
	private float radius;
	private int operators;

	public int getLocType() { return locType; }
	public void setLocType(int locType) { this.locType = locType; }
	public String getTime() { return time; }
	public String getCountry() { return country; }
	public String getCity() { return city; }
	public String getDistrict() { return district; }
	public String getStreet() { return street; }
	public double getLatitude() { return latitude; }
	public double getLongitude() { return longitude; }
	public float getRadius() { return radius; }
	public int getOperators() { return operators; }
}
