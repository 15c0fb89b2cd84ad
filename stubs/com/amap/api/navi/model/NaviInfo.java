// Stand-in for com.amap.api.navi.model.NaviInfo of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.amap.api.navi.model;

public class NaviInfo {
    private int naviType;
    private java.lang.String currentRoadName;
    private java.lang.String nextRoadName;
    private int iconType;
    private int pathRetainDistance;
    private int pathRetainTime;
    private int curStepRetainDistance;
    private android.graphics.Bitmap iconBitmap;
    private int routeRemainLightCount;
    public NaviInfo() {
    }
    public int getNaviType() { return naviType; }
    public void setNaviType(int p0) { this.naviType = p0; }
    public java.lang.String getCurrentRoadName() { return currentRoadName; }
    public void setCurrentRoadName(java.lang.String p0) { this.currentRoadName = p0; }
    public java.lang.String getNextRoadName() { return nextRoadName; }
    public void setNextRoadName(java.lang.String p0) { this.nextRoadName = p0; }
    public int getIconType() { return iconType; }
    public void setIconType(int p0) { this.iconType = p0; }
    public int getPathRetainDistance() { return pathRetainDistance; }
    public void setPathRetainDistance(int p0) { this.pathRetainDistance = p0; }
    public int getPathRetainTime() { return pathRetainTime; }
    public void setPathRetainTime(int p0) { this.pathRetainTime = p0; }
    public int getCurStepRetainDistance() { return curStepRetainDistance; }
    public void setCurStepRetainDistance(int p0) { this.curStepRetainDistance = p0; }
    public android.graphics.Bitmap getIconBitmap() { return iconBitmap; }
    public void setIconBitmap(android.graphics.Bitmap p0) { this.iconBitmap = p0; }
    public int getRouteRemainLightCount() { return routeRemainLightCount; }
    public void setRouteRemainLightCount(int p0) { this.routeRemainLightCount = p0; }
}
