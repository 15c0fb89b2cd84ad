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
    public static final int GPSNaviMode = 1;
    public static final int EmulatorNaviMode = 2;

    private static AMapNavi instance;
    private final java.util.List<com.amap.api.navi.AMapNaviListener> listeners = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final java.util.List<com.amap.api.navi.AimlessModeListener> aimlessListeners = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());
    private boolean navigating;
    private boolean aimless;
    private java.util.List<com.amap.api.navi.model.NaviLatLng> lastStarts;
    private java.util.List<com.amap.api.navi.model.NaviLatLng> lastEnds;

    protected AMapNavi() {
    }

    private boolean plan(java.util.List<com.amap.api.navi.model.NaviLatLng> starts, java.util.List<com.amap.api.navi.model.NaviLatLng> ends) {
        if (starts == null || starts.isEmpty() || ends == null || ends.isEmpty()) {
            final com.amap.api.navi.model.AMapCalcRouteResult r = new com.amap.api.navi.model.AMapCalcRouteResult(2);
            r.setErrorDescription("start or end point missing");
            handler.post(() -> { for (com.amap.api.navi.AMapNaviListener l : listeners) { l.onCalculateRouteFailure(2); l.onCalculateRouteFailure(r); } });
            return false;
        }
        lastStarts = starts;
        lastEnds = ends;
        com.amap.api.navi.model.NaviLatLng s = starts.get(0);
        com.amap.api.navi.model.NaviLatLng e = ends.get(ends.size() - 1);
        com.amap.api.navi.model.AMapNaviPath path = new com.amap.api.navi.model.AMapNaviPath(s, e);
        naviPath = path;
        naviPaths = new java.util.HashMap<>();
        naviPaths.put(12, path);
        final com.amap.api.navi.model.AMapCalcRouteResult r = new com.amap.api.navi.model.AMapCalcRouteResult(0);
        r.setRouteid(new int[]{12});
        handler.post(() -> { for (com.amap.api.navi.AMapNaviListener l : listeners) { l.onCalculateRouteSuccess(new int[]{12}); l.onCalculateRouteSuccess(r); } });
        return true;
    }

    private static java.util.List<com.amap.api.navi.model.NaviLatLng> one(com.amap.api.navi.model.NaviLatLng p) {
        java.util.List<com.amap.api.navi.model.NaviLatLng> l = new java.util.ArrayList<>();
        if (p != null) l.add(p);
        return l;
    }

    private static com.amap.api.navi.model.NaviLatLng of(com.amap.api.navi.model.NaviPoi p) {
        return p == null || p.getCoordinate() == null ? null : new com.amap.api.navi.model.NaviLatLng(p.getCoordinate().latitude, p.getCoordinate().longitude);
    }

    public boolean isNavigating() {
        return navigating;
    }
    public static com.amap.api.navi.AMapNavi getInstance(android.content.Context p0) throws com.amap.api.maps.AMapException { if (instance == null) instance = new AMapNavi(); return instance; }
    public int strategyConvert(boolean p0, boolean p1, boolean p2, boolean p3, boolean p4) { return 10 + (p0 ? 1 : 0) + (p1 ? 2 : 0) + (p2 ? 4 : 0) + (p3 ? 8 : 0) + (p4 ? 16 : 0); }
    public static void destroy() { instance = null; }
    public boolean startNavi(int p0) { if (naviPath == null) return false; naviType = p0; navigating = true; handler.post(() -> { for (com.amap.api.navi.AMapNaviListener l : listeners) l.onStartNavi(p0); }); return true; }
    public void pauseNavi() {  }
    public void stopNavi() { navigating = false; }
    public boolean calculateDriveRoute(java.util.List<com.amap.api.navi.model.NaviLatLng> p0, java.util.List<com.amap.api.navi.model.NaviLatLng> p1, java.util.List<com.amap.api.navi.model.NaviLatLng> p2, int p3) { return plan(p0, p1); }
    public boolean calculateDriveRoute(java.util.List<com.amap.api.navi.model.NaviLatLng> p0, java.util.List<com.amap.api.navi.model.NaviLatLng> p1, int p2) { return plan(p0, p1); }
    public boolean calculateDriveRoute(java.lang.String p0, java.lang.String p1, java.util.List<java.lang.String> p2, int p3) { return false; }
    public boolean calculateDriveRoute(java.lang.String p0, java.util.List<java.lang.String> p1, int p2) { return false; }
    public boolean calculateDriveRoute(com.amap.api.navi.model.NaviPoi p0, com.amap.api.navi.model.NaviPoi p1, java.util.List<com.amap.api.navi.model.NaviPoi> p2, int p3) { return plan(one(of(p0)), one(of(p1))); }
    public void setCarInfo(com.amap.api.navi.model.AMapCarInfo p0) { this.carInfo = p0; }
    public boolean reCalculateRoute(int p0) { return lastStarts != null && plan(lastStarts, lastEnds); }
    public java.util.List<com.amap.api.navi.model.AMapTrafficStatus> getTrafficStatuses(int p0, int p1) { return naviPath == null ? new java.util.ArrayList<>() : naviPath.getTrafficStatuses(); }
    public com.amap.api.navi.model.AMapNaviPath getNaviPath() { return naviPath; }
    public java.util.HashMap<java.lang.Integer, com.amap.api.navi.model.AMapNaviPath> getNaviPaths() { return naviPaths; }
    public void setEmulatorNaviSpeed(int p0) { this.emulatorNaviSpeed = p0; }
    public void addAMapNaviListener(com.amap.api.navi.AMapNaviListener p0) { if (p0 != null && !listeners.contains(p0)) listeners.add(p0); }
    public void removeAMapNaviListener(com.amap.api.navi.AMapNaviListener p0) { listeners.remove(p0); }
    public boolean calculateRideRoute(com.amap.api.navi.model.NaviLatLng p0) { return false; }
    public boolean calculateRideRoute(com.amap.api.navi.model.NaviLatLng p0, com.amap.api.navi.model.NaviLatLng p1) { return plan(one(p0), one(p1)); }
    public boolean calculateRideRoute(com.amap.api.navi.model.NaviPoi p0, com.amap.api.navi.model.NaviPoi p1, com.amap.api.navi.enums.TravelStrategy p2) { return plan(one(of(p0)), one(of(p1))); }
    public boolean calculateRideRoute(com.amap.api.navi.model.NaviPoi p0, java.util.List<com.amap.api.navi.model.NaviPoi> p1, com.amap.api.navi.model.NaviPoi p2, com.amap.api.navi.enums.TravelStrategy p3) { return plan(one(of(p0)), one(of(p2))); }
    public boolean calculateEleBikeRoute(com.amap.api.navi.model.NaviLatLng p0) { return false; }
    public boolean calculateEleBikeRoute(com.amap.api.navi.model.NaviLatLng p0, com.amap.api.navi.model.NaviLatLng p1) { return plan(one(p0), one(p1)); }
    public boolean calculateEleBikeRoute(com.amap.api.navi.model.NaviPoi p0, com.amap.api.navi.model.NaviPoi p1, com.amap.api.navi.enums.TravelStrategy p2) { return plan(one(of(p0)), one(of(p1))); }
    public int getNaviType() { return naviType; }
    public void startAimlessMode(int p0) { aimless = true; }
    public void stopAimlessMode() { aimless = false; }
    public boolean selectRouteId(int p0) { if (naviPaths == null || !naviPaths.containsKey(p0)) return false; naviPath = naviPaths.get(p0); return true; }
    public boolean setBroadcastMode(int p0) { this.broadcastMode = p0; return true; }
    public void setUseInnerVoice(boolean p0) { this.useInnerVoice = p0; }
    public void setUseInnerVoice(boolean p0, boolean p1) {  }
    public void setMultipleRouteNaviMode(boolean p0) { this.multipleRouteNaviMode = p0; }
    public void selectMainPathID(int p0) { selectRouteId(p0); }
    public void addAimlessModeListener(com.amap.api.navi.AimlessModeListener p0) { aimlessListeners.add(p0); }
    public void removeAimlessModeListener(com.amap.api.navi.AimlessModeListener p0) { aimlessListeners.remove(p0); }
    public void stopSpeak() {  }
    public void startSpeak() {  }
    public static java.lang.String getDeviceId(android.content.Context p0) { return android.provider.Settings.Secure.getString(p0.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID); }
    public static boolean isDestroyed() { return instance == null; }
    public void setIsNaviTravelView(boolean p0) { this.isNaviTravelView = p0; }
    public boolean getIsNaviTravelView() { return isNaviTravelView; }
}
