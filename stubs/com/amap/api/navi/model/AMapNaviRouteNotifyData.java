// Stand-in for com.amap.api.navi.model.AMapNaviRouteNotifyData of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.amap.api.navi.model;

public class AMapNaviRouteNotifyData {
    private boolean success;
    private int distance;
    private double latitude;
    private double longitude;
    private java.lang.String roadName;
    private java.lang.String subTitle;
    public AMapNaviRouteNotifyData() {
    }
    public boolean isSuccess() { return success; }
    public void setSuccess(boolean p0) { this.success = p0; }
    public int getDistance() { return distance; }
    public void setDistance(int p0) { this.distance = p0; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double p0) { this.latitude = p0; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double p0) { this.longitude = p0; }
    public java.lang.String getRoadName() { return roadName; }
    public void setRoadName(java.lang.String p0) { this.roadName = p0; }
    public java.lang.String getSubTitle() { return subTitle; }
    public void setSubTitle(java.lang.String p0) { this.subTitle = p0; }
}
