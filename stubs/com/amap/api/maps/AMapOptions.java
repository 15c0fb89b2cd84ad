// Stand-in for com.amap.api.maps.AMapOptions of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.amap.api.maps;

public class AMapOptions {
    private int mapType;
    private com.amap.api.maps.model.CameraPosition camera;
    private boolean scrollGesturesEnabled;
    private boolean zoomGesturesEnabled;
    private boolean rotateGesturesEnabled;
    private int logoPosition;
    private boolean zoomControlsEnabled;
    public AMapOptions() {
    }
    public com.amap.api.maps.AMapOptions mapType(int p0) { this.mapType = p0; return this; }
    public com.amap.api.maps.AMapOptions camera(com.amap.api.maps.model.CameraPosition p0) { this.camera = p0; return this; }
    public com.amap.api.maps.AMapOptions scrollGesturesEnabled(boolean p0) { this.scrollGesturesEnabled = p0; return this; }
    public com.amap.api.maps.AMapOptions zoomGesturesEnabled(boolean p0) { this.zoomGesturesEnabled = p0; return this; }
    public com.amap.api.maps.AMapOptions rotateGesturesEnabled(boolean p0) { this.rotateGesturesEnabled = p0; return this; }
    public int getLogoPosition() { return logoPosition; }
    public int getMapType() { return mapType; }
    public com.amap.api.maps.model.CameraPosition getCamera() { return camera; }
    public boolean getZoomControlsEnabled() { return zoomControlsEnabled; }
    public boolean getScrollGesturesEnabled() { return scrollGesturesEnabled; }
    public boolean getZoomGesturesEnabled() { return zoomGesturesEnabled; }
    public boolean getRotateGesturesEnabled() { return rotateGesturesEnabled; }
}
