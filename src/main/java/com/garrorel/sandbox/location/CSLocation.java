package com.garrorel.sandbox.location;

/**
 * 定位结果。locType: 61 GPS，161 网络，66 离线定位，其余为错误码。
 */
public class CSLocation {
    private int locType;
    private String time;
    private String country;
    private String city;
    private String district;
    private String street;
    private double latitude;
    private double longitude;
    private float radius;
    private int operators;
    private int locError;
    private int locMode;
    private boolean gps;
    private boolean network;

    public CSLocation(int locType) {
        this.locType = locType;
    }

    public int getLocType() { return locType; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }

    public void setTime(String time) { this.time = time; }
    public void setCountry(String country) { this.country = country; }
    public void setCity(String city) { this.city = city; }
    public void setDistrict(String district) { this.district = district; }
    public void setStreet(String street) { this.street = street; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public void setRadius(float radius) { this.radius = radius; }
    public void setOperators(int operators) { this.operators = operators; }
    public void setLocError(int locError) { this.locError = locError; }
    public void setLocMode(int locMode) { this.locMode = locMode; }
    public void setGps(boolean gps) { this.gps = gps; }
    public void setNetwork(boolean network) { this.network = network; }
}
