// Stand-in for com.amap.api.services.core.LatLonPoint of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.amap.api.services.core;

public class LatLonPoint {
    private double longitude;
    private double latitude;
    protected LatLonPoint() {
    }
    public LatLonPoint(double p0, double p1) {
        this.latitude = p0; this.longitude = p1;
    }
    public double getLongitude() { return longitude; }
    public void setLongitude(double p0) { this.longitude = p0; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double p0) { this.latitude = p0; }
    public com.amap.api.services.core.LatLonPoint copy() { return new LatLonPoint(latitude, longitude); }
}
