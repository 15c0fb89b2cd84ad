// Stand-in for com.amap.api.navi.model.NaviPoi of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.amap.api.navi.model;

public class NaviPoi {
    private java.lang.String name;
    private java.lang.String poiId;
    private com.amap.api.maps.model.LatLng coordinate;
    private float direction;
    protected NaviPoi() {
    }
    public NaviPoi(java.lang.String p0, com.amap.api.maps.model.LatLng p1, java.lang.String p2) {
        this.name = p0; this.coordinate = p1; this.poiId = p2;
    }
    public NaviPoi(com.amap.api.maps.model.Poi p0) {
        this.name = p0.getName(); this.coordinate = p0.getCoordinate(); this.poiId = p0.getPoiId();
    }
    public java.lang.String getName() { return name; }
    public void setName(java.lang.String p0) { this.name = p0; }
    public java.lang.String getPoiId() { return poiId; }
    public void setPoiId(java.lang.String p0) { this.poiId = p0; }
    public com.amap.api.maps.model.LatLng getCoordinate() { return coordinate; }
    public void setCoordinate(com.amap.api.maps.model.LatLng p0) { this.coordinate = p0; }
    public float getDirection() { return direction; }
    public void setDirection(float p0) { this.direction = p0; }
}
