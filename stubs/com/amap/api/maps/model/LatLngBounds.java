// Stand-in for com.amap.api.maps.model.LatLngBounds of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.amap.api.maps.model;

public final class LatLngBounds {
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
    public static com.amap.api.maps.model.LatLngBounds.Builder builder() { return new Builder(); }
    public boolean contains(com.amap.api.maps.model.LatLng p0) { return p0 != null && p0.latitude >= southwest.latitude && p0.latitude <= northeast.latitude && p0.longitude >= southwest.longitude && p0.longitude <= northeast.longitude; }
    public boolean contains(com.amap.api.maps.model.LatLngBounds p0) { return p0 != null && contains(p0.southwest) && contains(p0.northeast); }
    public com.amap.api.maps.model.LatLngBounds including(com.amap.api.maps.model.LatLng p0) { return new Builder().include(southwest).include(northeast).include(p0).build(); }
    public static final class Builder {
        private double south = Double.NaN, west = Double.NaN, north = Double.NaN, east = Double.NaN;
        public Builder() {
        }
        public com.amap.api.maps.model.LatLngBounds.Builder include(com.amap.api.maps.model.LatLng p0) {
            if (p0 == null) return this;
            south = Double.isNaN(south) ? p0.latitude : Math.min(south, p0.latitude);
            north = Double.isNaN(north) ? p0.latitude : Math.max(north, p0.latitude);
            west = Double.isNaN(west) ? p0.longitude : Math.min(west, p0.longitude);
            east = Double.isNaN(east) ? p0.longitude : Math.max(east, p0.longitude);
            return this;
        }
        public com.amap.api.maps.model.LatLngBounds build() { return new com.amap.api.maps.model.LatLngBounds(new com.amap.api.maps.model.LatLng(south, west), new com.amap.api.maps.model.LatLng(north, east)); }
    }
}
