// Stand-in for com.amap.api.services.geocoder.RegeocodeQuery of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.amap.api.services.geocoder;

public class RegeocodeQuery {
    private com.amap.api.services.core.LatLonPoint point;
    private float radius;
    private java.lang.String mode;
    private java.lang.String extensions;
    protected RegeocodeQuery() {
    }
    public RegeocodeQuery(com.amap.api.services.core.LatLonPoint p0, float p1, java.lang.String p2) {
        this.point = p0; this.radius = p1; this.mode = p2;
    }
    public com.amap.api.services.core.LatLonPoint getPoint() { return point; }
    public void setPoint(com.amap.api.services.core.LatLonPoint p0) { this.point = p0; }
    public float getRadius() { return radius; }
    public void setRadius(float p0) { this.radius = p0; }
    public java.lang.String getMode() { return mode; }
    public void setMode(java.lang.String p0) { this.mode = p0; }
    public java.lang.String getExtensions() { return extensions; }
    public void setExtensions(java.lang.String p0) { this.extensions = p0; }
}
