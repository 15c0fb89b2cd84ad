// Stand-in for com.amap.api.navi.view.BaseRouteOverLay of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.amap.api.navi.view;

public class BaseRouteOverLay {
    private float width;
    private com.amap.api.navi.model.RouteOverlayOptions routeOverlayOptions;
    private android.graphics.Bitmap startPointBitmap;
    private android.graphics.Bitmap endPointBitmap;
    private boolean lightsVisible;
    private boolean trafficLine;
    private float transparency;
    private int zindex;
    public BaseRouteOverLay() {
    }
    public float getWidth() { return width; }
    public com.amap.api.navi.model.RouteOverlayOptions getRouteOverlayOptions() { return routeOverlayOptions; }
    public void setRouteOverlayOptions(com.amap.api.navi.model.RouteOverlayOptions p0) { this.routeOverlayOptions = p0; }
    public void addToMap() {  }
    public void setStartPointBitmap(android.graphics.Bitmap p0) { this.startPointBitmap = p0; }
    public void setEndPointBitmap(android.graphics.Bitmap p0) { this.endPointBitmap = p0; }
    public void removeFromMap() {  }
    public void onArriveDestination() {  }
    public void destroy() {  }
    public void setLightsVisible(boolean p0) { this.lightsVisible = p0; }
    public boolean isTrafficLine() { return trafficLine; }
    public void setTrafficLine(boolean p0) { this.trafficLine = p0; }
    public void addToMap(int[] p0, int[] p1) {  }
    public void addToMap(com.amap.api.maps.model.BitmapDescriptor[] p0, int[] p1) {  }
    public void setTransparency(float p0) { this.transparency = p0; }
    public void setZindex(int p0) { this.zindex = p0; }
    public void updatePolyline(com.amap.api.navi.model.AMapNaviLocation p0) {  }
}
