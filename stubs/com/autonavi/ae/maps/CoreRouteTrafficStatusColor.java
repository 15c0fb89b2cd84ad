// Stand-in for com.autonavi.ae.maps.CoreRouteTrafficStatusColor of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.autonavi.ae.maps;

public class CoreRouteTrafficStatusColor {
    public int status;
    public com.autonavi.ae.maps.CoreEyrieColor highlightDay;
    public com.autonavi.ae.maps.CoreEyrieColor backupDay;
    public com.autonavi.ae.maps.CoreEyrieColor highlightNight;
    public com.autonavi.ae.maps.CoreEyrieColor backupNight;
    public CoreRouteTrafficStatusColor() {
    }
}
