// Stand-in for com.amap.api.maps.TextureMapView of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.amap.api.maps;

public class TextureMapView extends android.widget.FrameLayout implements com.amap.api.maps.BaseMapView {
    private final com.amap.api.maps.AMap map = new com.amap.api.maps.AMap(this);
    public TextureMapView(android.content.Context p0) {
        super(p0);
    }
    public TextureMapView(android.content.Context p0, android.util.AttributeSet p1) {
        super(p0, p1);
    }
    public TextureMapView(android.content.Context p0, android.util.AttributeSet p1, int p2) {
        super(p0, p1, p2);
    }
    public TextureMapView(android.content.Context p0, com.amap.api.maps.AMapOptions p1) {
        super(p0);
    }
    public com.amap.api.maps.AMap getMap() { return map; }
    public void onCreate(android.os.Bundle p0) { post(map::onLoaded); }
    public void onResume() {  }
    public void onPause() {  }
    public void onDestroy() {  }
    public void onSaveInstanceState(android.os.Bundle p0) {  }
    public void setVisibility(int p0) { super.setVisibility(p0); }
}
