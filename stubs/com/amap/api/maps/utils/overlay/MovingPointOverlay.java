// Stand-in for com.amap.api.maps.utils.overlay.MovingPointOverlay of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.amap.api.maps.utils.overlay;

public class MovingPointOverlay {
    private java.util.List<com.amap.api.maps.model.LatLng> points;
    private int totalDuration;
    private com.amap.api.maps.model.BasePointOverlay object;
    private com.amap.api.maps.model.LatLng position;
    private int index;
    private float rotate;
    private boolean visible;
    private com.amap.api.maps.utils.overlay.MovingPointOverlay.MoveListener moveListener;
    protected MovingPointOverlay() {
    }
    public MovingPointOverlay(com.amap.api.maps.AMap p0, com.amap.api.maps.model.BasePointOverlay p1) {
    }
    public void setPoints(java.util.List<com.amap.api.maps.model.LatLng> p0) { this.points = p0; }
    public void resetIndex() {  }
    public void setTotalDuration(int p0) { this.totalDuration = p0; }
    public void startSmoothMove() {  }
    public void stopMove() {  }
    public com.amap.api.maps.model.BasePointOverlay getObject() { return object; }
    public com.amap.api.maps.model.LatLng getPosition() { return position; }
    public int getIndex() { return index; }
    public void destroy() {  }
    public void removeMarker() {  }
    public void setPosition(com.amap.api.maps.model.LatLng p0) { this.position = p0; }
    public void setRotate(float p0) { this.rotate = p0; }
    public void setVisible(boolean p0) { this.visible = p0; }
    public void setMoveListener(com.amap.api.maps.utils.overlay.MovingPointOverlay.MoveListener p0) { this.moveListener = p0; }
    public static interface MoveListener {
        public void move(double p0);
    }
}
