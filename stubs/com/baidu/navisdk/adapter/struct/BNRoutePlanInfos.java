// Stand-in for the Baidu navigation SDKs (com.baidu.navisdk, com.baidu.mapapi.bikenavi/walknavi, com.baidu.platform),
// which no public registry serves: the members this app calls. No navigation engine: licence/key checks
// always refuse, so the engine never starts and route plans fail.
package com.baidu.navisdk.adapter.struct;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** The routes of a route plan: one tab per route, and each route's points per step. */
public class BNRoutePlanInfos {
    public static class RouteTabInfo {
        public int passTime;
        public int length;
        public int lights;
    }

    private final List<RouteTabInfo> routeTabInfos = new ArrayList<>();
    private final List<List<List<LatLng>>> routeInfoLatLngLists = new ArrayList<>();

    public List<RouteTabInfo> getRouteTabInfos() {
        return routeTabInfos;
    }

    public List<List<List<LatLng>>> getRouteInfoLatLngLists() {
        return routeInfoLatLngLists;
    }
}
