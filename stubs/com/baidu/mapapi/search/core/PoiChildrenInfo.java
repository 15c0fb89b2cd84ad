// Stand-in for the Baidu map SDK search (com.baidu.mapapi.search), which no public registry serves:
// the members this app calls; searches run through the platform Geocoder.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiChildrenInfo {
    private String name;
    private String address;
    private LatLng location;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLocation() {
        return location;
    }
}
