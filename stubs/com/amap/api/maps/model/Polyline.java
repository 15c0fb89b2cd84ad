// Stand-in for com.amap.api.maps.model.Polyline of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.amap.api.maps.model;

public class Polyline extends com.amap.api.maps.model.BaseOverlay {
    private java.lang.String id;
    private java.util.List<com.amap.api.maps.model.LatLng> points;
    private boolean dottedLine;
    private float width;
    private int color;
    private float zIndex;
    private boolean visible;
    private float transparency;
    private com.amap.api.maps.model.PolylineOptions options;
    protected Polyline() {
    }
    public void remove() {  }
    public java.lang.String getId() { return id; }
    public void setPoints(java.util.List<com.amap.api.maps.model.LatLng> p0) { this.points = p0; }
    public java.util.List<com.amap.api.maps.model.LatLng> getPoints() { return points; }
    public void setDottedLine(boolean p0) { this.dottedLine = p0; }
    public void setWidth(float p0) { this.width = p0; }
    public float getWidth() { return width; }
    public void setColor(int p0) { this.color = p0; }
    public int getColor() { return color; }
    public void setZIndex(float p0) { this.zIndex = p0; }
    public float getZIndex() { return zIndex; }
    public void setVisible(boolean p0) { this.visible = p0; }
    public boolean isVisible() { return visible; }
    public boolean equals(java.lang.Object p0) { return false; }
    public int hashCode() { return 0; }
    public void setTransparency(float p0) { this.transparency = p0; }
    public void setOptions(com.amap.api.maps.model.PolylineOptions p0) { this.options = p0; }
    public com.amap.api.maps.model.PolylineOptions getOptions() { return options; }
}
