// Stand-in for com.amap.api.navi.model.AMapLaneInfo of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.amap.api.navi.model;

public class AMapLaneInfo {
    private boolean recommended;
    public int[] backgroundLane;
    public int[] frontLane;
    public int laneCount;
    public AMapLaneInfo() {
    }
    public boolean isRecommended() { return recommended; }
}
