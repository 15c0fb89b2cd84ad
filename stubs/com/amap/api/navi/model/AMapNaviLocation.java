// Stand-in for com.amap.api.navi.model.AMapNaviLocation of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.amap.api.navi.model;

public class AMapNaviLocation {
    private float accuracy;
    private double altitude;
    private float bearing;
    private float speed;
    private java.lang.Long time;
    private com.amap.api.navi.model.NaviLatLng coord;
    public AMapNaviLocation() {
    }
    public float getAccuracy() { return accuracy; }
    public void setAccuracy(float p0) { this.accuracy = p0; }
    public double getAltitude() { return altitude; }
    public void setAltitude(double p0) { this.altitude = p0; }
    public float getBearing() { return bearing; }
    public void setBearing(float p0) { this.bearing = p0; }
    public float getSpeed() { return speed; }
    public void setSpeed(float p0) { this.speed = p0; }
    public java.lang.Long getTime() { return time; }
    public void setTime(long p0) {  }
    public com.amap.api.navi.model.NaviLatLng getCoord() { return coord; }
    public void setCoord(com.amap.api.navi.model.NaviLatLng p0) { this.coord = p0; }
}
