// Stand-in for com.amap.api.navi.AMapNavi of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.amap.api.navi;

public class AMapNavi {
    private com.amap.api.navi.model.AMapCarInfo carInfo;
    private com.amap.api.navi.model.AMapNaviPath naviPath;
    private java.util.HashMap<java.lang.Integer, com.amap.api.navi.model.AMapNaviPath> naviPaths;
    private int emulatorNaviSpeed;
    private int naviType;
    private int broadcastMode;
    private boolean useInnerVoice;
    private boolean multipleRouteNaviMode;
    private boolean isNaviTravelView;
    protected AMapNavi() {
    }
    public static com.amap.api.navi.AMapNavi getInstance(android.content.Context p0) throws com.amap.api.maps.AMapException { return null; }
    public int strategyConvert(boolean p0, boolean p1, boolean p2, boolean p3, boolean p4) { return 0; }
    public static void destroy() {  }
    public boolean startNavi(int p0) { return false; }
    public void pauseNavi() {  }
    public void stopNavi() {  }
    public boolean calculateDriveRoute(java.util.List<com.amap.api.navi.model.NaviLatLng> p0, java.util.List<com.amap.api.navi.model.NaviLatLng> p1, java.util.List<com.amap.api.navi.model.NaviLatLng> p2, int p3) { return false; }
    public boolean calculateDriveRoute(java.util.List<com.amap.api.navi.model.NaviLatLng> p0, java.util.List<com.amap.api.navi.model.NaviLatLng> p1, int p2) { return false; }
    public boolean calculateDriveRoute(java.lang.String p0, java.lang.String p1, java.util.List<java.lang.String> p2, int p3) { return false; }
    public boolean calculateDriveRoute(java.lang.String p0, java.util.List<java.lang.String> p1, int p2) { return false; }
    public boolean calculateDriveRoute(com.amap.api.navi.model.NaviPoi p0, com.amap.api.navi.model.NaviPoi p1, java.util.List<com.amap.api.navi.model.NaviPoi> p2, int p3) { return false; }
    public void setCarInfo(com.amap.api.navi.model.AMapCarInfo p0) { this.carInfo = p0; }
    public boolean reCalculateRoute(int p0) { return false; }
    public java.util.List<com.amap.api.navi.model.AMapTrafficStatus> getTrafficStatuses(int p0, int p1) { return null; }
    public com.amap.api.navi.model.AMapNaviPath getNaviPath() { return naviPath; }
    public java.util.HashMap<java.lang.Integer, com.amap.api.navi.model.AMapNaviPath> getNaviPaths() { return naviPaths; }
    public void setEmulatorNaviSpeed(int p0) { this.emulatorNaviSpeed = p0; }
    public void addAMapNaviListener(com.amap.api.navi.AMapNaviListener p0) {  }
    public void removeAMapNaviListener(com.amap.api.navi.AMapNaviListener p0) {  }
    public boolean calculateRideRoute(com.amap.api.navi.model.NaviLatLng p0) { return false; }
    public boolean calculateRideRoute(com.amap.api.navi.model.NaviLatLng p0, com.amap.api.navi.model.NaviLatLng p1) { return false; }
    public boolean calculateRideRoute(com.amap.api.navi.model.NaviPoi p0, com.amap.api.navi.model.NaviPoi p1, com.amap.api.navi.enums.TravelStrategy p2) { return false; }
    public boolean calculateRideRoute(com.amap.api.navi.model.NaviPoi p0, java.util.List<com.amap.api.navi.model.NaviPoi> p1, com.amap.api.navi.model.NaviPoi p2, com.amap.api.navi.enums.TravelStrategy p3) { return false; }
    public boolean calculateEleBikeRoute(com.amap.api.navi.model.NaviLatLng p0) { return false; }
    public boolean calculateEleBikeRoute(com.amap.api.navi.model.NaviLatLng p0, com.amap.api.navi.model.NaviLatLng p1) { return false; }
    public boolean calculateEleBikeRoute(com.amap.api.navi.model.NaviPoi p0, com.amap.api.navi.model.NaviPoi p1, com.amap.api.navi.enums.TravelStrategy p2) { return false; }
    public int getNaviType() { return naviType; }
    public void startAimlessMode(int p0) {  }
    public void stopAimlessMode() {  }
    public boolean selectRouteId(int p0) { return false; }
    public boolean setBroadcastMode(int p0) { this.broadcastMode = p0; return false; }
    public void setUseInnerVoice(boolean p0) { this.useInnerVoice = p0; }
    public void setUseInnerVoice(boolean p0, boolean p1) {  }
    public void setMultipleRouteNaviMode(boolean p0) { this.multipleRouteNaviMode = p0; }
    public void selectMainPathID(long p0) {  }
    public void addAimlessModeListener(com.amap.api.navi.AimlessModeListener p0) {  }
    public void removeAimlessModeListener(com.amap.api.navi.AimlessModeListener p0) {  }
    public void stopSpeak() {  }
    public void startSpeak() {  }
    public static java.lang.String getDeviceId(android.content.Context p0) { return null; }
    public static boolean isDestroyed() { return false; }
    public void setIsNaviTravelView(boolean p0) { this.isNaviTravelView = p0; }
    public boolean getIsNaviTravelView() { return isNaviTravelView; }
}
