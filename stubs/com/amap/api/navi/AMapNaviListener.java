// Stand-in for com.amap.api.navi.AMapNaviListener of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.amap.api.navi;

public interface AMapNaviListener {
    public void onInitNaviFailure();
    public void onInitNaviSuccess();
    public void onStartNavi(int p0);
    public void onTrafficStatusUpdate();
    public void onLocationChange(com.amap.api.navi.model.AMapNaviLocation p0);
    public void onGetNavigationText(int p0, java.lang.String p1);
    public void onGetNavigationText(java.lang.String p0);
    public void onEndEmulatorNavi();
    public void onArriveDestination();
    public void onCalculateRouteFailure(int p0);
    public void onReCalculateRouteForYaw();
    public void onReCalculateRouteForTrafficJam();
    public void onArrivedWayPoint(int p0);
    public void onGpsOpenStatus(boolean p0);
    public void onNaviInfoUpdate(com.amap.api.navi.model.NaviInfo p0);
    public void updateCameraInfo(com.amap.api.navi.model.AMapNaviCameraInfo[] p0);
    public void updateIntervalCameraInfo(com.amap.api.navi.model.AMapNaviCameraInfo p0, com.amap.api.navi.model.AMapNaviCameraInfo p1, int p2);
    public void onServiceAreaUpdate(com.amap.api.navi.model.AMapServiceAreaInfo[] p0);
    public void showCross(com.amap.api.navi.model.AMapNaviCross p0);
    public void hideCross();
    public void showModeCross(com.amap.api.navi.model.AMapModelCross p0);
    public void hideModeCross();
    public void showLaneInfo(com.amap.api.navi.model.AMapLaneInfo[] p0, byte[] p1, byte[] p2);
    public void showLaneInfo(com.amap.api.navi.model.AMapLaneInfo p0);
    public void hideLaneInfo();
    public void onCalculateRouteSuccess(int[] p0);
    public void notifyParallelRoad(int p0);
    public void OnUpdateTrafficFacility(com.amap.api.navi.model.AMapNaviTrafficFacilityInfo[] p0);
    public void OnUpdateTrafficFacility(com.amap.api.navi.model.AMapNaviTrafficFacilityInfo p0);
    public void updateAimlessModeStatistics(com.amap.api.navi.model.AimLessModeStat p0);
    public void updateAimlessModeCongestionInfo(com.amap.api.navi.model.AimLessModeCongestionInfo p0);
    public void onPlayRing(int p0);
    public void onCalculateRouteSuccess(com.amap.api.navi.model.AMapCalcRouteResult p0);
    public void onCalculateRouteFailure(com.amap.api.navi.model.AMapCalcRouteResult p0);
    public void onNaviRouteNotify(com.amap.api.navi.model.AMapNaviRouteNotifyData p0);
    public void onGpsSignalWeak(boolean p0);
    public void onUpdatePathSituation(com.amap.api.navi.model.AMapNaviPathSituationInfo[] p0);
}
