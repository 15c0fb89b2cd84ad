// Stand-in for com.amap.api.navi.model.AimLessModeCongestionInfo of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.amap.api.navi.model;

public class AimLessModeCongestionInfo {
    private java.lang.String roadName;
    private int length;
    private int time;
    protected AimLessModeCongestionInfo() {
    }
    public java.lang.String getRoadName() { return roadName; }
    public void setRoadName(java.lang.String p0) { this.roadName = p0; }
    public int getLength() { return length; }
    public void setLength(int p0) { this.length = p0; }
    public int getTime() { return time; }
    public void setTime(int p0) { this.time = p0; }
}
