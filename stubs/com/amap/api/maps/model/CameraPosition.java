// Stand-in for com.amap.api.maps.model.CameraPosition of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.amap.api.maps.model;

public final class CameraPosition {
    public final com.amap.api.maps.model.LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;
    protected CameraPosition() {
        this.target = null;
        this.zoom = 0;
        this.tilt = 0;
        this.bearing = 0;
    }
    public CameraPosition(com.amap.api.maps.model.LatLng p0, float p1, float p2, float p3) {
        this.target = p0;
        this.zoom = p1;
        this.tilt = p2;
        this.bearing = p3;
    }
    public static com.amap.api.maps.model.CameraPosition.Builder builder() { return new Builder(); }
    public static com.amap.api.maps.model.CameraPosition.Builder builder(com.amap.api.maps.model.CameraPosition p0) { return new Builder(p0); }
    public static final class Builder {
        private com.amap.api.maps.model.LatLng target;
        private float zoom;
        private float tilt;
        private float bearing;
        public Builder() {
        }
        public Builder(com.amap.api.maps.model.CameraPosition p0) {
            target = p0.target; zoom = p0.zoom; tilt = p0.tilt; bearing = p0.bearing;
        }
        public com.amap.api.maps.model.CameraPosition.Builder target(com.amap.api.maps.model.LatLng p0) { this.target = p0; return this; }
        public com.amap.api.maps.model.CameraPosition.Builder zoom(float p0) { this.zoom = p0; return this; }
        public com.amap.api.maps.model.CameraPosition.Builder tilt(float p0) { this.tilt = p0; return this; }
        public com.amap.api.maps.model.CameraPosition.Builder bearing(float p0) { this.bearing = p0; return this; }
        public com.amap.api.maps.model.CameraPosition build() { return new com.amap.api.maps.model.CameraPosition(target, zoom, tilt, bearing); }
    }
}
