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
    private com.amap.api.maps.AMap map;
    private static int nextId;

    public Polyline(com.amap.api.maps.AMap map, com.amap.api.maps.model.PolylineOptions options) {
        this.map = map;
        this.id = "Polyline" + (nextId++);
        this.options = options;
        this.points = new java.util.ArrayList<>(options.getPoints());
        this.dottedLine = options.isDottedLine();
        this.width = options.getWidth();
        this.color = options.getColor();
        this.zIndex = options.getZIndex();
        this.visible = options.isVisible();
        this.transparency = options.getTransparency();
    }
    public void remove() { if (map != null) map.removeOverlay(this); }
    public java.lang.String getId() { return id; }
    public void setPoints(java.util.List<com.amap.api.maps.model.LatLng> p0) { this.points = p0; }
    public java.util.List<com.amap.api.maps.model.LatLng> getPoints() { return points; }
    public void setDottedLine(boolean p0) { this.dottedLine = p0; }
    public boolean isDottedLine() { return dottedLine; }
    public void setWidth(float p0) { this.width = p0; }
    public float getWidth() { return width; }
    public void setColor(int p0) { this.color = p0; }
    public int getColor() { return color; }
    public void setZIndex(float p0) { this.zIndex = p0; }
    public float getZIndex() { return zIndex; }
    public void setVisible(boolean p0) { this.visible = p0; }
    public boolean isVisible() { return visible; }
    public void setTransparency(float p0) { this.transparency = p0; }
    public void setOptions(com.amap.api.maps.model.PolylineOptions p0) { this.options = p0; }
    public com.amap.api.maps.model.PolylineOptions getOptions() { return options; }
}
