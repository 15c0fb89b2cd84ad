// Stand-in for com.amap.api.maps.model.CrossOverlayOptions of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.amap.api.maps.model;

public class CrossOverlayOptions {
    private android.graphics.Bitmap res;
    public CrossOverlayOptions() {
    }
    public com.amap.api.maps.model.CrossOverlayOptions setRes(android.graphics.Bitmap p0) { this.res = p0; return this; }
    public android.graphics.Bitmap getRes() { return res; }
}
