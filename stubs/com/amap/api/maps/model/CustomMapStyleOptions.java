// Stand-in for com.amap.api.maps.model.CustomMapStyleOptions of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.amap.api.maps.model;

public class CustomMapStyleOptions {
    private java.lang.String styleDataPath;
    private byte[] styleData;
    private boolean enable;
    private byte[] styleExtraData;
    private java.lang.String styleExtraPath;
    public CustomMapStyleOptions() {
    }
    public java.lang.String getStyleDataPath() { return styleDataPath; }
    public com.amap.api.maps.model.CustomMapStyleOptions setStyleDataPath(java.lang.String p0) { this.styleDataPath = p0; return this; }
    public byte[] getStyleData() { return styleData; }
    public com.amap.api.maps.model.CustomMapStyleOptions setStyleData(byte[] p0) { this.styleData = p0; return this; }
    public boolean isEnable() { return enable; }
    public com.amap.api.maps.model.CustomMapStyleOptions setEnable(boolean p0) { this.enable = p0; return this; }
    public byte[] getStyleExtraData() { return styleExtraData; }
    public com.amap.api.maps.model.CustomMapStyleOptions setStyleExtraData(byte[] p0) { this.styleExtraData = p0; return this; }
    public java.lang.String getStyleExtraPath() { return styleExtraPath; }
    public com.amap.api.maps.model.CustomMapStyleOptions setStyleExtraPath(java.lang.String p0) { this.styleExtraPath = p0; return this; }
}
