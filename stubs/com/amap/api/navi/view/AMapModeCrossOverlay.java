// Stand-in for com.amap.api.navi.view.AMapModeCrossOverlay of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.amap.api.navi.view;

public class AMapModeCrossOverlay {
    private int width;
    private int height;
    protected AMapModeCrossOverlay() {
    }
    public AMapModeCrossOverlay(android.content.Context p0, com.amap.api.maps.AMap p1) {
    }
    public int getWidth() { return width; }
    public void setWidth(int p0) { this.width = p0; }
    public int getHeight() { return height; }
    public void setHeight(int p0) { this.height = p0; }
    public void hideCrossOverlay() {  }
    public void createModelCrossBitMap(byte[] p0, com.amap.api.navi.view.AMapModeCrossOverlay.OnCreateBitmapFinish p1) {  }
    public static interface OnCreateBitmapFinish {
        public void onGenerateComplete(android.graphics.Bitmap p0, int p1);
    }
}
