// Stand-in for com.amap.api.services.geocoder.RegeocodeResult of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.amap.api.services.geocoder;

public class RegeocodeResult {
    private com.amap.api.services.geocoder.RegeocodeAddress regeocodeAddress;
    protected RegeocodeResult() {
    }
    public RegeocodeResult(com.amap.api.services.geocoder.RegeocodeQuery p0, com.amap.api.services.geocoder.RegeocodeAddress p1) {
        this.regeocodeAddress = p1;
    }
    public com.amap.api.services.geocoder.RegeocodeAddress getRegeocodeAddress() { return regeocodeAddress; }
    public void setRegeocodeAddress(com.amap.api.services.geocoder.RegeocodeAddress p0) { this.regeocodeAddress = p0; }
}
