// Stand-in for com.amap.api.navi.model.AMapNaviCross of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.amap.api.navi.model;

public class AMapNaviCross {
    private android.graphics.Bitmap bitmap;
    private int width;
    private int height;
    protected AMapNaviCross() {
    }
    public AMapNaviCross(int p0, byte[] p1, byte[] p2) {
    }
    public android.graphics.Bitmap getBitmap() { return bitmap; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
}
