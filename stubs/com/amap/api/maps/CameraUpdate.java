// Stand-in for com.amap.api.maps.CameraUpdate of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.amap.api.maps;

public final class CameraUpdate {
    private final com.amap.api.maps.model.LatLng target;
    private final Float zoom;
    private final float zoomBy;
    private final com.amap.api.maps.model.LatLngBounds bounds;
    private final com.amap.api.maps.model.CameraPosition position;

    CameraUpdate(com.amap.api.maps.model.LatLng target, Float zoom, float zoomBy,
            com.amap.api.maps.model.LatLngBounds bounds, com.amap.api.maps.model.CameraPosition position) {
        this.target = target;
        this.zoom = zoom;
        this.zoomBy = zoomBy;
        this.bounds = bounds;
        this.position = position;
    }

    com.amap.api.maps.model.CameraPosition applyTo(com.amap.api.maps.model.CameraPosition current, float min, float max) {
        if (position != null) return position;
        com.amap.api.maps.model.LatLng t = target != null ? target : current.target;
        if (bounds != null) {
            t = new com.amap.api.maps.model.LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                    (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
        }
        float z = zoom != null ? zoom : current.zoom + zoomBy;
        z = Math.max(min, Math.min(max, z));
        return new com.amap.api.maps.model.CameraPosition(t, z, current.tilt, current.bearing);
    }
}
