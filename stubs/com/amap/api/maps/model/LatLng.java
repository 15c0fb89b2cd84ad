// Stand-in for com.amap.api.maps.model.LatLng of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.amap.api.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;
    protected LatLng() {
        this.latitude = 0;
        this.longitude = 0;
    }
    public LatLng(double p0, double p1) {
        this.latitude = p0;
        this.longitude = p1;
    }
    public LatLng(double p0, double p1, boolean p2) {
        this.latitude = 0;
        this.longitude = 0;
    }
    public int hashCode() { return 0; }
    public boolean equals(java.lang.Object p0) { return false; }
    public java.lang.String toString() { return null; }
}
