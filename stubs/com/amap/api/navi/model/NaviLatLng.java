// Stand-in for com.amap.api.navi.model.NaviLatLng of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.amap.api.navi.model;

public class NaviLatLng {
    private double latitude;
    private double longitude;
    public NaviLatLng() {
    }
    public NaviLatLng(double p0, double p1) {
        this.latitude = p0; this.longitude = p1;
    }
    public double getLatitude() { return latitude; }
    public void setLatitude(double p0) { this.latitude = p0; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double p0) { this.longitude = p0; }
}
