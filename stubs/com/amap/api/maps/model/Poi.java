// Stand-in for com.amap.api.maps.model.Poi of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.amap.api.maps.model;

public class Poi {
    private java.lang.String name;
    private com.amap.api.maps.model.LatLng coordinate;
    private java.lang.String poiId;
    protected Poi() {
    }
    public Poi(java.lang.String p0, com.amap.api.maps.model.LatLng p1, java.lang.String p2) {
        this.name = p0; this.coordinate = p1; this.poiId = p2;
    }
    public java.lang.String getName() { return name; }
    public com.amap.api.maps.model.LatLng getCoordinate() { return coordinate; }
    public java.lang.String getPoiId() { return poiId; }
}
