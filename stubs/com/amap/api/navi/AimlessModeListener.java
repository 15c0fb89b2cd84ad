// Stand-in for com.amap.api.navi.AimlessModeListener of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.amap.api.navi;

public interface AimlessModeListener {
    public void onUpdateTrafficFacility(com.amap.api.navi.model.AMapNaviTrafficFacilityInfo[] p0);
    public void onUpdateAimlessModeElecCameraInfo(com.amap.api.navi.model.AMapNaviTrafficFacilityInfo[] p0);
    public void updateAimlessModeStatistics(com.amap.api.navi.model.AimLessModeStat p0);
    public void updateAimlessModeCongestionInfo(com.amap.api.navi.model.AimLessModeCongestionInfo p0);
}
