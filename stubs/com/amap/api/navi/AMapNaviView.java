// Stand-in for com.amap.api.navi.AMapNaviView of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.amap.api.navi;

public class AMapNaviView extends android.widget.FrameLayout {
    private double anchorX;
    private double anchorY;
    private int naviMode;
    private boolean autoChangeZoom;
    private com.amap.api.navi.AMapNaviViewOptions viewOptions = new com.amap.api.navi.AMapNaviViewOptions();
    private final com.amap.api.maps.AMap map = new com.amap.api.maps.AMap(this);
    private com.amap.api.maps.AMap.OnMapScreenShotListener onMapScreenShotListener;
    private boolean roadMode;
    private boolean mapPausedDraw;
    private int showMode;
    private boolean trafficLine;
    private com.amap.api.navi.AMapNaviViewListener aMapNaviViewListener;
    private com.amap.api.navi.view.NextTurnTipView lazyNextTurnTipView;
    private com.amap.api.navi.view.TrafficProgressBar lazyTrafficProgressBarView;
    private com.amap.api.maps.AMap.OnMapLoadedListener onMapLoadedListener;
    private com.amap.api.maps.AMap.OnMapTouchListener onMapTouchListener;
    private boolean trafficLightsVisible;
    private boolean showTrafficLightView;
    public AMapNaviView(android.content.Context p0, android.util.AttributeSet p1, int p2) {
        super(p0, p1, p2);
    }
    public AMapNaviView(android.content.Context p0, android.util.AttributeSet p1) {
        super(p0, p1);
    }
    public AMapNaviView(android.content.Context p0) {
        super(p0);
    }
    public AMapNaviView(android.content.Context p0, com.amap.api.navi.AMapNaviViewOptions p1) {
        super(p0);
        this.viewOptions = p1;
    }
    public double getAnchorX() { return anchorX; }
    public double getAnchorY() { return anchorY; }
    public int getNaviMode() { return naviMode; }
    public void setNaviMode(int p0) { this.naviMode = p0; }
    public boolean isAutoChangeZoom() { return autoChangeZoom; }
    public com.amap.api.navi.AMapNaviViewOptions getViewOptions() { return viewOptions; }
    public void setViewOptions(com.amap.api.navi.AMapNaviViewOptions p0) { this.viewOptions = p0; }
    public com.amap.api.maps.AMap getMap() { return map; }
    public void onCreate(android.os.Bundle p0) {
        post(() -> {
            map.onLoaded();
            if (onMapLoadedListener != null) onMapLoadedListener.onMapLoaded();
            if (aMapNaviViewListener != null) aMapNaviViewListener.onNaviViewLoaded();
        });
    }
    public void onResume() {  }
    public void onPause() {  }
    public void onDestroy() {  }
    public void onSaveInstanceState(android.os.Bundle p0) {  }
    public void setShowMode(int p0) { this.showMode = p0; }
    public boolean isTrafficLine() { return trafficLine; }
    public void setTrafficLine(boolean p0) { this.trafficLine = p0; }
    public void setAMapNaviViewListener(com.amap.api.navi.AMapNaviViewListener p0) { this.aMapNaviViewListener = p0; }
    public com.amap.api.navi.view.NextTurnTipView getLazyNextTurnTipView() { return lazyNextTurnTipView; }
    public void setLazyNextTurnTipView(com.amap.api.navi.view.NextTurnTipView p0) { this.lazyNextTurnTipView = p0; }
    public void setLazyTrafficProgressBarView(com.amap.api.navi.view.TrafficProgressBar p0) { this.lazyTrafficProgressBarView = p0; }
    public com.amap.api.navi.view.TrafficProgressBar getLazyTrafficProgressBarView() { return lazyTrafficProgressBarView; }
    public void zoomIn() {  }
    public void zoomOut() {  }
    public void setOnMapLoadedListener(com.amap.api.maps.AMap.OnMapLoadedListener p0) { this.onMapLoadedListener = p0; }
    public void setOnMapTouchListener(com.amap.api.maps.AMap.OnMapTouchListener p0) { this.onMapTouchListener = p0; }
    public void setTrafficLightsVisible(boolean p0) { this.trafficLightsVisible = p0; }
    public void setShowTrafficLightView(boolean p0) { this.showTrafficLightView = p0; }
    public int getShowMode() { return showMode; }
    public boolean getTrafficLightsVisible() { return trafficLightsVisible; }
    public void setRoadMode(boolean p0) { this.roadMode = p0; }
    public boolean isRoadMode() { return roadMode; }
    public void setMapPausedDraw(boolean p0) { this.mapPausedDraw = p0; }
    public void setOnMapScreenShotListener(com.amap.api.maps.AMap.OnMapScreenShotListener p0) { this.onMapScreenShotListener = p0; }
}
