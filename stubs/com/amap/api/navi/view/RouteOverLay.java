// Stand-in for com.amap.api.navi.view.RouteOverLay of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.amap.api.navi.view;

public class RouteOverLay extends com.amap.api.navi.view.BaseRouteOverLay {
    private com.amap.api.navi.model.RouteOverlayOptions routeOverlayOptions;
    private float transparency;
    private int zindex;
    protected RouteOverLay() {
    }
    public RouteOverLay(com.amap.api.maps.AMap p0, com.amap.api.navi.model.AMapNaviPath p1, android.content.Context p2) {
    }
    public void setRouteOverlayOptions(com.amap.api.navi.model.RouteOverlayOptions p0) { this.routeOverlayOptions = p0; }
    public void addToMap() {  }
    public void removeFromMap() {  }
    public void destroy() {  }
    public void addToMap(int[] p0, int[] p1) {  }
    public void addToMap(com.amap.api.maps.model.BitmapDescriptor[] p0, int[] p1) {  }
    public void setTransparency(float p0) { this.transparency = p0; }
    public void setZindex(int p0) { this.zindex = p0; }
    public void updatePolyline(com.amap.api.navi.model.AMapNaviLocation p0) {  }
    public void onArriveDestination() {  }
}
