// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no public registry serves: the members
// this app calls, working on a plain JVM (no native renderer).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdateFactory {
    private MapStatusUpdateFactory() {
    }

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status, null, null, null);
    }

    public static MapStatusUpdate newLatLng(LatLng target) {
        return new MapStatusUpdate(null, target, null, null);
    }

    public static MapStatusUpdate newLatLngZoom(LatLng target, float zoom) {
        return new MapStatusUpdate(null, target, null, zoom);
    }

    public static MapStatusUpdate zoomTo(float zoom) {
        return new MapStatusUpdate(null, null, null, zoom);
    }

    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
        return new MapStatusUpdate(null, null, bounds, null);
    }

    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        return new MapStatusUpdate(null, null, bounds, null);
    }
}
