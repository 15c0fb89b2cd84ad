// Stand-in for the Baidu navigation SDKs (com.baidu.mapapi.bikenavi/walknavi, com.baidu.navisdk,
// com.baidu.location), which no public registry serves: the members this app calls, working on a
// plain JVM.
package com.baidu.mapapi.bikenavi.model;

public class BikeRouteDetailInfo {
    /** Duration in seconds, distance in metres, traffic lights on the route. */
    public int duration;
    public int distance;
    public int lightCount;

    public int getDuration() {
        return duration;
    }

    public int getDistance() {
        return distance;
    }

    public int getLightCount() {
        return lightCount;
    }
}
