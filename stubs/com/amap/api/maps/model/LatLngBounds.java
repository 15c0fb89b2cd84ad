// Stand-in for com.amap.api.maps.model.LatLngBounds of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.amap.api.maps.model;

public final class LatLngBounds {
    private com.amap.api.maps.model.LatLng including;
    public final com.amap.api.maps.model.LatLng southwest;
    public final com.amap.api.maps.model.LatLng northeast;
    protected LatLngBounds() {
        this.southwest = null;
        this.northeast = null;
    }
    public LatLngBounds(com.amap.api.maps.model.LatLng p0, com.amap.api.maps.model.LatLng p1) {
        this.southwest = p0;
        this.northeast = p1;
    }
    public static com.amap.api.maps.model.LatLngBounds.Builder builder() { return null; }
    public boolean contains(com.amap.api.maps.model.LatLng p0) { return false; }
    public boolean contains(com.amap.api.maps.model.LatLngBounds p0) { return false; }
    public com.amap.api.maps.model.LatLngBounds including(com.amap.api.maps.model.LatLng p0) { this.including = p0; return this; }
    public int hashCode() { return 0; }
    public boolean equals(java.lang.Object p0) { return false; }
    public java.lang.String toString() { return null; }
    public static final class Builder {
        private com.amap.api.maps.model.LatLng include;
        public Builder() {
        }
        public com.amap.api.maps.model.LatLngBounds.Builder include(com.amap.api.maps.model.LatLng p0) { this.include = p0; return this; }
        public com.amap.api.maps.model.LatLngBounds build() { return null; }
    }
}
