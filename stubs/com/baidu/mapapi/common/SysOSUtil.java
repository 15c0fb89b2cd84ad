// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no public registry serves: the members
// this app calls, working on a plain JVM (no native renderer, searches through the platform Geocoder).
package com.baidu.mapapi.common;

public class SysOSUtil {
    private static final String DEVICE_ID = java.util.UUID.randomUUID().toString();

    public static String getDeviceID() {
        return DEVICE_ID;
    }
}
