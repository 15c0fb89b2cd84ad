// Stand-in for com.amap.api.navi.model.AMapServiceAreaInfo of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.amap.api.navi.model;

public class AMapServiceAreaInfo {
    private int type;
    private java.lang.String name;
    private com.amap.api.navi.model.NaviLatLng coordinate;
    protected AMapServiceAreaInfo() {
    }
    public int getType() { return type; }
    public java.lang.String getName() { return name; }
    public com.amap.api.navi.model.NaviLatLng getCoordinate() { return coordinate; }
}
