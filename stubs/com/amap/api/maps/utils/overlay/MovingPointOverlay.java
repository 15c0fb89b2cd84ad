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
    private final android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());
    private boolean moving;
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (!moving || points == null || index >= points.size() - 1) {
                moving = false;
                return;
            }
            index++;
            setPosition(points.get(index));
            if (moveListener != null) moveListener.move(remaining());
            handler.postDelayed(this, stepMillis());
        }
    };

    public MovingPointOverlay(com.amap.api.maps.AMap p0, com.amap.api.maps.model.BasePointOverlay p1) {
        this.object = p1;
        this.visible = true;
    }

    private long stepMillis() {
        int n = points == null ? 1 : Math.max(1, points.size() - 1);
        return Math.max(1L, totalDuration * 1000L / n);
    }

    private double remaining() {
        double d = 0;
        for (int i = index; points != null && i < points.size() - 1; i++) {
            float[] r = new float[1];
            android.location.Location.distanceBetween(points.get(i).latitude, points.get(i).longitude, points.get(i + 1).latitude, points.get(i + 1).longitude, r);
            d += r[0];
        }
        return d;
    }

    public boolean isVisible() { return visible; }
    public void setPoints(java.util.List<com.amap.api.maps.model.LatLng> p0) { this.points = new java.util.ArrayList<>(p0); index = 0; if (!points.isEmpty()) setPosition(points.get(0)); }
    public void resetIndex() { index = 0; }
    public void setTotalDuration(int p0) { this.totalDuration = p0; }
    public void startSmoothMove() { if (moving) return; moving = true; handler.postDelayed(step, stepMillis()); }
    public void stopMove() { moving = false; handler.removeCallbacks(step); }
    public com.amap.api.maps.model.BasePointOverlay getObject() { return object; }
    public com.amap.api.maps.model.LatLng getPosition() { return position; }
    public int getIndex() { return index; }
    public void destroy() { stopMove(); removeMarker(); }
    public void removeMarker() { if (object != null) object.remove(); }
    public void setPosition(com.amap.api.maps.model.LatLng p0) { this.position = p0; if (object != null) object.setPosition(p0); }
    public void setRotate(float p0) { this.rotate = p0; if (object != null) object.setRotateAngle(360 - p0); }
    public void setVisible(boolean p0) { this.visible = p0; if (object != null) object.setVisible(p0); }
    public void setMoveListener(com.amap.api.maps.utils.overlay.MovingPointOverlay.MoveListener p0) { this.moveListener = p0; }
    public static interface MoveListener {
        public void move(double p0);
    }
}
