// Stand-in for com.amap.api.maps.AMapUtils of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.amap.api.maps;

public class AMapUtils {
    public AMapUtils() {
    }
    public static float calculateLineDistance(com.amap.api.maps.model.LatLng p0, com.amap.api.maps.model.LatLng p1) { float[] d = new float[1]; android.location.Location.distanceBetween(p0.latitude, p0.longitude, p1.latitude, p1.longitude, d); return d[0]; }
}
