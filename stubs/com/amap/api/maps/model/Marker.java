// Stand-in for com.amap.api.maps.model.Marker of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.amap.api.maps.model;

public final class Marker extends com.amap.api.maps.model.BasePointOverlay {
    private java.util.ArrayList<com.amap.api.maps.model.BitmapDescriptor> icons;
    private java.lang.String id;
    private com.amap.api.maps.model.LatLng position;
    private java.lang.String title;
    private com.amap.api.maps.model.BitmapDescriptor icon;
    private float altitude;
    private boolean visible;
    private java.lang.Object object;
    private float rotateAngle;
    private boolean flat;
    private float zIndex;
    private com.amap.api.maps.model.animation.Animation animation;
    private float alpha;
    private com.amap.api.maps.model.MarkerOptions options;
    private boolean infoWindowEnable;
    private com.amap.api.maps.model.MarkerOptions markerOptions;
    private boolean removed;
    private float anchorU;
    private float anchorV;
    private com.amap.api.maps.AMap map;
    private static int nextId;

    public Marker(com.amap.api.maps.AMap map, com.amap.api.maps.model.MarkerOptions options) {
        this.map = map;
        this.id = "Marker" + (nextId++);
        this.options = options;
        this.markerOptions = options;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.icon = options.getIcon();
        this.icons = options.getIcons();
        this.visible = options.isVisible();
        this.alpha = options.getAlpha();
        this.rotateAngle = options.getRotateAngle();
        this.zIndex = options.getZIndex();
        this.flat = options.isFlat();
        this.anchorU = options.getAnchorU();
        this.anchorV = options.getAnchorV();
        this.infoWindowEnable = true;
    }
    public void setIcons(java.util.ArrayList<com.amap.api.maps.model.BitmapDescriptor> p0) { this.icons = p0; }
    public java.util.ArrayList<com.amap.api.maps.model.BitmapDescriptor> getIcons() { return icons; }
    public void remove() { removed = true; if (map != null) map.removeOverlay(this); }
    public void destroy() { remove(); }
    public java.lang.String getId() { return id; }
    public void setPosition(com.amap.api.maps.model.LatLng p0) { this.position = p0; }
    public com.amap.api.maps.model.LatLng getPosition() { return position; }
    public void setTitle(java.lang.String p0) { this.title = p0; }
    public java.lang.String getTitle() { return title; }
    public void setIcon(com.amap.api.maps.model.BitmapDescriptor p0) { this.icon = p0; }
    public void setAnchor(float p0, float p1) { this.anchorU = p0; this.anchorV = p1; }
    public void showInfoWindow() {  }
    public void hideInfoWindow() {  }
    public void setAltitude(float p0) { this.altitude = p0; }
    public float getAltitude() { return altitude; }
    public void setVisible(boolean p0) { this.visible = p0; }
    public boolean isVisible() { return visible; }
    public void setObject(java.lang.Object p0) { this.object = p0; }
    public java.lang.Object getObject() { return object; }
    public void setRotateAngle(float p0) { this.rotateAngle = p0; }
    public float getRotateAngle() { return rotateAngle; }
    public void setFlat(boolean p0) { this.flat = p0; }
    public boolean isFlat() { return flat; }
    public void setZIndex(float p0) { this.zIndex = p0; }
    public float getZIndex() { return zIndex; }
    public void setAnimation(com.amap.api.maps.model.animation.Animation p0) { this.animation = p0; }
    public boolean startAnimation() { return false; }
    public float getAlpha() { return alpha; }
    public void setAlpha(float p0) { this.alpha = p0; }
    public com.amap.api.maps.model.MarkerOptions getOptions() { return options; }
    public boolean isInfoWindowEnable() { return infoWindowEnable; }
    public void setInfoWindowEnable(boolean p0) { this.infoWindowEnable = p0; }
    public void setMarkerOptions(com.amap.api.maps.model.MarkerOptions p0) { this.markerOptions = p0; }
    public boolean isRemoved() { return removed; }
    public float getAnchorU() { return anchorU; }
    public float getAnchorV() { return anchorV; }
}
