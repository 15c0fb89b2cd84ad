// Stand-in for com.autonavi.ae.maps.CoreEyrieColor of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.autonavi.ae.maps;

public class CoreEyrieColor {
    public CoreEyrieColor() {
    }
    public CoreEyrieColor(long p0, long p1) {
        
    }
}
