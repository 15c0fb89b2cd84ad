// Stand-in for com.amap.api.maps.model.PolylineOptions of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.amap.api.maps.model;

public final class PolylineOptions extends com.amap.api.maps.model.BaseOptions {
    private java.util.List<java.lang.Integer> colorValues;
    private boolean useGradient;
    private float width;
    private int color;
    private float zIndex;
    private boolean visible = true;
    private boolean dottedLine;
    private java.util.List<com.amap.api.maps.model.LatLng> points = new java.util.ArrayList<>();
    private float transparency;
    public PolylineOptions() {
    }
    public com.amap.api.maps.model.PolylineOptions colorValues(java.util.List<java.lang.Integer> p0) { this.colorValues = p0; return this; }
    public java.util.List<java.lang.Integer> getColorValues() { return colorValues; }
    public com.amap.api.maps.model.PolylineOptions useGradient(boolean p0) { this.useGradient = p0; return this; }
    public boolean isUseGradient() { return useGradient; }
    public com.amap.api.maps.model.PolylineOptions add(com.amap.api.maps.model.LatLng p0) { points.add(p0); return this; }
    public com.amap.api.maps.model.PolylineOptions add(com.amap.api.maps.model.LatLng... p0) { points.addAll(java.util.Arrays.asList(p0)); return this; }
    public com.amap.api.maps.model.PolylineOptions addAll(java.lang.Iterable<com.amap.api.maps.model.LatLng> p0) { for (com.amap.api.maps.model.LatLng l : p0) points.add(l); return this; }
    public com.amap.api.maps.model.PolylineOptions width(float p0) { this.width = p0; return this; }
    public com.amap.api.maps.model.PolylineOptions color(int p0) { this.color = p0; return this; }
    public com.amap.api.maps.model.PolylineOptions zIndex(float p0) { this.zIndex = p0; return this; }
    public com.amap.api.maps.model.PolylineOptions visible(boolean p0) { this.visible = p0; return this; }
    public com.amap.api.maps.model.PolylineOptions setDottedLine(boolean p0) { this.dottedLine = p0; return this; }
    public boolean isDottedLine() { return dottedLine; }
    public java.util.List<com.amap.api.maps.model.LatLng> getPoints() { return points; }
    public float getWidth() { return width; }
    public int getColor() { return color; }
    public float getZIndex() { return zIndex; }
    public boolean isVisible() { return visible; }
    public float getTransparency() { return transparency; }
    public void setPoints(java.util.List<com.amap.api.maps.model.LatLng> p0) { this.points = new java.util.ArrayList<>(p0); }
}
