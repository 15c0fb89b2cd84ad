// Stand-in for com.amap.api.maps.CameraUpdateFactory of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.amap.api.maps;

public final class CameraUpdateFactory {
    public CameraUpdateFactory() {
    }
    public static com.amap.api.maps.CameraUpdate zoomIn() { return new com.amap.api.maps.CameraUpdate(null, null, 1f, null, null); }
    public static com.amap.api.maps.CameraUpdate zoomOut() { return new com.amap.api.maps.CameraUpdate(null, null, -1f, null, null); }
    public static com.amap.api.maps.CameraUpdate zoomTo(float p0) { return new com.amap.api.maps.CameraUpdate(null, p0, 0f, null, null); }
    public static com.amap.api.maps.CameraUpdate newCameraPosition(com.amap.api.maps.model.CameraPosition p0) { return new com.amap.api.maps.CameraUpdate(null, null, 0f, null, p0); }
    public static com.amap.api.maps.CameraUpdate newLatLng(com.amap.api.maps.model.LatLng p0) { return new com.amap.api.maps.CameraUpdate(p0, null, 0f, null, null); }
    public static com.amap.api.maps.CameraUpdate newLatLngZoom(com.amap.api.maps.model.LatLng p0, float p1) { return new com.amap.api.maps.CameraUpdate(p0, p1, 0f, null, null); }
    public static com.amap.api.maps.CameraUpdate newLatLngBounds(com.amap.api.maps.model.LatLngBounds p0, int p1) { return new com.amap.api.maps.CameraUpdate(null, null, 0f, p0, null); }
    public static com.amap.api.maps.CameraUpdate newLatLngBounds(com.amap.api.maps.model.LatLngBounds p0, int p1, int p2, int p3) { return new com.amap.api.maps.CameraUpdate(null, null, 0f, p0, null); }
    public static com.amap.api.maps.CameraUpdate newLatLngBoundsRect(com.amap.api.maps.model.LatLngBounds p0, int p1, int p2, int p3, int p4) { return new com.amap.api.maps.CameraUpdate(null, null, 0f, p0, null); }
}
