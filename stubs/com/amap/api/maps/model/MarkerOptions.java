// Stand-in for com.amap.api.maps.model.MarkerOptions of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.amap.api.maps.model;

public final class MarkerOptions extends com.amap.api.maps.model.BaseOptions {
    private java.util.ArrayList<com.amap.api.maps.model.BitmapDescriptor> icons;
    private com.amap.api.maps.model.LatLng position;
    private boolean flat;
    private com.amap.api.maps.model.BitmapDescriptor icon;
    private java.lang.String title;
    private boolean visible = true;
    private boolean gps;
    private float anchorU = 0.5f;
    private float anchorV = 1f;
    private float zIndex;
    private float alpha = 1f;
    private float rotateAngle;
    private boolean infoWindowEnable;
    private float altitude;
    public com.amap.api.maps.model.MarkerOptions icons(java.util.ArrayList<com.amap.api.maps.model.BitmapDescriptor> p0) { this.icons = p0; return this; }
    public java.util.ArrayList<com.amap.api.maps.model.BitmapDescriptor> getIcons() { return icons; }
    public MarkerOptions() {
    }
    public com.amap.api.maps.model.MarkerOptions position(com.amap.api.maps.model.LatLng p0) { this.position = p0; return this; }
    public com.amap.api.maps.model.MarkerOptions setFlat(boolean p0) { this.flat = p0; return this; }
    public com.amap.api.maps.model.MarkerOptions icon(com.amap.api.maps.model.BitmapDescriptor p0) { this.icon = p0; return this; }
    public com.amap.api.maps.model.MarkerOptions anchor(float p0, float p1) { this.anchorU = p0; this.anchorV = p1; return this; }
    public com.amap.api.maps.model.MarkerOptions setInfoWindowOffset(int p0, int p1) { return this; }
    public com.amap.api.maps.model.MarkerOptions title(java.lang.String p0) { this.title = p0; return this; }
    public com.amap.api.maps.model.MarkerOptions visible(boolean p0) { this.visible = p0; return this; }
    public com.amap.api.maps.model.MarkerOptions setGps(boolean p0) { this.gps = p0; return this; }
    public com.amap.api.maps.model.LatLng getPosition() { return position; }
    public java.lang.String getTitle() { return title; }
    public com.amap.api.maps.model.BitmapDescriptor getIcon() { return icon; }
    public float getAnchorU() { return anchorU; }
    public float getAnchorV() { return anchorV; }
    public boolean isVisible() { return visible; }
    public boolean isGps() { return gps; }
    public boolean isFlat() { return flat; }
    public com.amap.api.maps.model.MarkerOptions zIndex(float p0) { this.zIndex = p0; return this; }
    public float getZIndex() { return zIndex; }
    public com.amap.api.maps.model.MarkerOptions alpha(float p0) { this.alpha = p0; return this; }
    public float getAlpha() { return alpha; }
    public com.amap.api.maps.model.MarkerOptions rotateAngle(float p0) { this.rotateAngle = p0; return this; }
    public float getRotateAngle() { return rotateAngle; }
    public boolean isInfoWindowEnable() { return infoWindowEnable; }
    public com.amap.api.maps.model.MarkerOptions altitude(float p0) { this.altitude = p0; return this; }
    public float getAltitude() { return altitude; }
}
