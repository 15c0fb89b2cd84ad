// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no public registry serves: the members
// this app calls, working on a plain JVM (no native renderer, searches through the platform Geocoder).
package com.baidu.mapapi.model;

public class LatLngBounds {
    public final LatLng northeast;
    public final LatLng southwest;

    LatLngBounds(LatLng northeast, LatLng southwest) {
        this.northeast = northeast;
        this.southwest = southwest;
    }

    public LatLng getCenter() {
        return new LatLng((northeast.latitude + southwest.latitude) / 2, (northeast.longitude + southwest.longitude) / 2);
    }

    public boolean contains(LatLng p) {
        return p.latitude >= southwest.latitude && p.latitude <= northeast.latitude
                && p.longitude >= southwest.longitude && p.longitude <= northeast.longitude;
    }

    public static final class Builder {
        private double north = Double.NaN, south = Double.NaN, east = Double.NaN, west = Double.NaN;

        public Builder include(LatLng p) {
            if (p == null) return this;
            north = Double.isNaN(north) ? p.latitude : Math.max(north, p.latitude);
            south = Double.isNaN(south) ? p.latitude : Math.min(south, p.latitude);
            east = Double.isNaN(east) ? p.longitude : Math.max(east, p.longitude);
            west = Double.isNaN(west) ? p.longitude : Math.min(west, p.longitude);
            return this;
        }

        public Builder include(java.util.List<LatLng> points) {
            for (LatLng p : points) include(p);
            return this;
        }

        public LatLngBounds build() {
            return new LatLngBounds(new LatLng(north, east), new LatLng(south, west));
        }
    }
}
