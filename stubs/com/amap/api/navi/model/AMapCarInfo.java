// Stand-in for com.amap.api.navi.model.AMapCarInfo of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.amap.api.navi.model;

public class AMapCarInfo {
    private java.lang.String carType;
    public AMapCarInfo() {
    }
    public java.lang.String getCarType() { return carType; }
    public void setCarType(java.lang.String p0) { this.carType = p0; }
}
