// Stand-in for com.amap.api.navi.enums.TravelStrategy of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.amap.api.navi.enums;

public enum TravelStrategy {
    MULTIPLE;
    public int getValue() { return 0; }
}
