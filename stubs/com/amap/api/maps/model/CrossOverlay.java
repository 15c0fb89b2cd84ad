// Stand-in for com.amap.api.maps.model.CrossOverlay of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.amap.api.maps.model;

public class CrossOverlay {
    private byte[] data;
    private boolean visible;
    protected CrossOverlay() {
    }
    public int setData(byte[] p0) { this.data = p0; return 0; }
    public void setVisible(boolean p0) { this.visible = p0; }
    public void remove() {  }
}
