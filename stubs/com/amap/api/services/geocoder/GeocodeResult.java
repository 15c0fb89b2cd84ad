// Stand-in for com.amap.api.services.geocoder.GeocodeResult of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.amap.api.services.geocoder;

public class GeocodeResult {
    protected GeocodeResult() {
    }
    public GeocodeResult(com.amap.api.services.geocoder.GeocodeQuery p0, java.util.List<com.amap.api.services.geocoder.GeocodeAddress> p1) {
    }
}
