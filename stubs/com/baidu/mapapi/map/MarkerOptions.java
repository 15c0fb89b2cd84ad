// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no public registry serves: the members
// this app calls, working on a plain JVM (no native renderer).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {
    LatLng position;
    BitmapDescriptor icon;
    float anchorX = 0.5f;
    float anchorY = 1f;
    float rotate;
    int zIndex;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public MarkerOptions anchor(float x, float y) {
        this.anchorX = x;
        this.anchorY = y;
        return this;
    }

    public MarkerOptions rotate(float rotate) {
        this.rotate = rotate;
        return this;
    }

    boolean flat;

    public MarkerOptions flat(boolean flat) {
        this.flat = flat;
        return this;
    }

    public MarkerOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    @Override
    Overlay createOverlay(BaiduMap map) {
        Marker marker = new Marker(this);
        marker.map = map;
        return marker;
    }
}
