// Stand-in for com.amap.api.navi.model.AMapNaviStep of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.amap.api.navi.model;

public class AMapNaviStep {
    private int startIndex;
    private int length;
    private int time;
    private int iconType;
    private int trafficLightCount;
    public AMapNaviStep() {
    }
    public int getStartIndex() { return startIndex; }
    public void setStartIndex(int p0) { this.startIndex = p0; }
    public int getLength() { return length; }
    public void setLength(int p0) { this.length = p0; }
    public int getTime() { return time; }
    public void setTime(int p0) { this.time = p0; }
    public void setIconType(int p0) { this.iconType = p0; }
    public int getIconType() { return iconType; }
    public int getTrafficLightCount() { return trafficLightCount; }
    public void setTrafficLightCount(int p0) { this.trafficLightCount = p0; }
}
