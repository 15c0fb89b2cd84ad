// Stand-in for com.amap.api.navi.model.AMapNaviCameraInfo of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.amap.api.navi.model;

public class AMapNaviCameraInfo {
    private int distance;
    private int[] speed;
    private double x;
    private double y;
    public AMapNaviCameraInfo() {
    }
    public int getDistance() { return distance; }
    public void setDistance(int p0) { this.distance = p0; }
    public int[] getSpeed() { return speed; }
    public void setSpeed(int[] p0) { this.speed = p0; }
    public double getX() { return x; }
    public double getY() { return y; }
}
