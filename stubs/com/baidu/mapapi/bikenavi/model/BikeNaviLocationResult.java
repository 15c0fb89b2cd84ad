// Stand-in for the Baidu navigation SDKs (com.baidu.navisdk, com.baidu.mapapi.bikenavi/walknavi, com.baidu.platform),
// which no public registry serves: the members this app calls. No navigation engine: licence/key checks
// always refuse, so the engine never starts and route plans fail.
package com.baidu.mapapi.bikenavi.model;

/** A guidance location: the GPS fix and the position matched to the route. */
public class BikeNaviLocationResult {
    public double gpsLatitude;
    public double gpsLongitude;
    public double postLatitude;
    public double postLongitude;

    public double getGpsLatitude() {
        return gpsLatitude;
    }

    public double getGpsLongitude() {
        return gpsLongitude;
    }

    public double getPostLatitude() {
        return postLatitude;
    }

    public double getPostLongitude() {
        return postLongitude;
    }
}
