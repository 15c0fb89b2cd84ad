// Stand-in for com.amap.api.navi.AMapNaviViewOptions of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.amap.api.navi;

public class AMapNaviViewOptions {
    private boolean afterRouteAutoGray;
    private boolean autoLockCar;
    private boolean sensorEnable;
    private com.amap.api.navi.model.RouteOverlayOptions routeOverlayOptions;
    private android.graphics.Bitmap carBitmap;
    private android.graphics.Bitmap fourCornersBitmap;
    private android.graphics.Bitmap startPointBitmap;
    private android.graphics.Bitmap endPointBitmap;
    private android.graphics.Bitmap endMarker;
    private boolean settingMenuEnabled;
    private boolean trafficLine;
    private boolean layoutVisible;
    private long lockMapDelayed;
    private boolean autoDrawRoute;
    private int zoom;
    private int tilt;
    private boolean autoChangeZoom;
    private boolean autoDisplayOverview;
    private com.amap.api.navi.enums.MapStyle mapStyle;
    private java.lang.String mapStylePath;
    public AMapNaviViewOptions() {
    }
    public boolean isAfterRouteAutoGray() { return afterRouteAutoGray; }
    public void setAfterRouteAutoGray(boolean p0) { this.afterRouteAutoGray = p0; }
    public boolean isAutoLockCar() { return autoLockCar; }
    public void setAutoLockCar(boolean p0) { this.autoLockCar = p0; }
    public void setSensorEnable(boolean p0) { this.sensorEnable = p0; }
    public boolean isSensorEnable() { return sensorEnable; }
    public com.amap.api.navi.model.RouteOverlayOptions getRouteOverlayOptions() { return routeOverlayOptions; }
    public void setRouteOverlayOptions(com.amap.api.navi.model.RouteOverlayOptions p0) { this.routeOverlayOptions = p0; }
    public android.graphics.Bitmap getCarBitmap() { return carBitmap; }
    public void setCarBitmap(android.graphics.Bitmap p0) { this.carBitmap = p0; }
    public android.graphics.Bitmap getFourCornersBitmap() { return fourCornersBitmap; }
    public void setFourCornersBitmap(android.graphics.Bitmap p0) { this.fourCornersBitmap = p0; }
    public void setMapStyle(com.amap.api.navi.enums.MapStyle p0, java.lang.String p1) { this.mapStyle = p0; this.mapStylePath = p1; }
    public com.amap.api.navi.enums.MapStyle getMapStyle() { return mapStyle; }
    /** The custom style file's path handed over with MapStyle.CUSTOM (null with the built-in styles). */
    public java.lang.String getMapStylePath() { return mapStylePath; }
    public void setStartPointBitmap(android.graphics.Bitmap p0) { this.startPointBitmap = p0; }
    public void setEndPointBitmap(android.graphics.Bitmap p0) { this.endPointBitmap = p0; }
    public android.graphics.Bitmap getEndMarker() { return endMarker; }
    public boolean isSettingMenuEnabled() { return settingMenuEnabled; }
    public void setSettingMenuEnabled(java.lang.Boolean p0) {  }
    public boolean isTrafficLine() { return trafficLine; }
    public void setTrafficLine(boolean p0) { this.trafficLine = p0; }
    public boolean isLayoutVisible() { return layoutVisible; }
    public void setLayoutVisible(boolean p0) { this.layoutVisible = p0; }
    public long getLockMapDelayed() { return lockMapDelayed; }
    public void setLockMapDelayed(long p0) { this.lockMapDelayed = p0; }
    public boolean isAutoDrawRoute() { return autoDrawRoute; }
    public void setAutoDrawRoute(boolean p0) { this.autoDrawRoute = p0; }
    public int getZoom() { return zoom; }
    public void setZoom(int p0) { this.zoom = p0; }
    public int getTilt() { return tilt; }
    public void setTilt(int p0) { this.tilt = p0; }
    public boolean isAutoChangeZoom() { return autoChangeZoom; }
    public void setAutoChangeZoom(boolean p0) { this.autoChangeZoom = p0; }
    public void setPointToCenter(double p0, double p1) {  }
    public void setAutoDisplayOverview(boolean p0) { this.autoDisplayOverview = p0; }
    public boolean isAutoDisplayOverview() { return autoDisplayOverview; }
    public android.graphics.Bitmap getStartPointBitmap() { return startPointBitmap; }
    public android.graphics.Bitmap getEndPointBitmap() { return endPointBitmap; }
    private int naviMode;
    public void setNaviMode(int p0) { this.naviMode = p0; }
    public int getNaviMode() { return naviMode; }
}
