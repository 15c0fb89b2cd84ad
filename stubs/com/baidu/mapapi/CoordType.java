// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no public registry serves: the members
// this app calls, working on a plain JVM (no native renderer, searches through the platform Geocoder).
package com.baidu.mapapi;

public enum CoordType {
    BD09LL,
    GCJ02
}
