// Stand-in for com.amap.api.services.core.PoiItem of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.amap.api.services.core;

public class PoiItem {
    private java.lang.String adCode;
    private java.lang.String poiId;
    private int distance;
    private java.lang.String title;
    private java.lang.String cityCode;
    private com.amap.api.services.core.LatLonPoint exit;
    private java.lang.String direction;
    protected PoiItem() {
    }
    public PoiItem(java.lang.String p0, com.amap.api.services.core.LatLonPoint p1, java.lang.String p2, java.lang.String p3) {
        this.poiId = p0; this.exit = p1; this.title = p2;
    }
    public java.lang.String getAdCode() { return adCode; }
    public void setAdCode(java.lang.String p0) { this.adCode = p0; }
    public java.lang.String getPoiId() { return poiId; }
    public int getDistance() { return distance; }
    public void setDistance(int p0) { this.distance = p0; }
    public java.lang.String getTitle() { return title; }
    public java.lang.String getCityCode() { return cityCode; }
    public void setCityCode(java.lang.String p0) { this.cityCode = p0; }
    public com.amap.api.services.core.LatLonPoint getExit() { return exit; }
    public void setExit(com.amap.api.services.core.LatLonPoint p0) { this.exit = p0; }
    public java.lang.String getDirection() { return direction; }
    public void setDirection(java.lang.String p0) { this.direction = p0; }
}
