// Stand-in for com.amap.api.location.AMapLocationClientOption of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.amap.api.location;

public class AMapLocationClientOption {
    private boolean mockEnable;
    private long interval;
    private boolean onceLocation;
    private boolean needAddress;
    private com.amap.api.location.AMapLocationClientOption.AMapLocationMode locationMode;
    private boolean gpsFirst;
    private long gpsFirstTimeout;
    private boolean offset;
    private boolean sensorEnable;
    public boolean isMockEnable() { return mockEnable; }
    public com.amap.api.location.AMapLocationClientOption setMockEnable(boolean p0) { this.mockEnable = p0; return this; }
    public long getInterval() { return interval; }
    public com.amap.api.location.AMapLocationClientOption setInterval(long p0) { this.interval = p0; return this; }
    public boolean isOnceLocation() { return onceLocation; }
    public com.amap.api.location.AMapLocationClientOption setOnceLocation(boolean p0) { this.onceLocation = p0; return this; }
    public boolean isNeedAddress() { return needAddress; }
    public com.amap.api.location.AMapLocationClientOption setNeedAddress(boolean p0) { this.needAddress = p0; return this; }
    public com.amap.api.location.AMapLocationClientOption.AMapLocationMode getLocationMode() { return locationMode; }
    public com.amap.api.location.AMapLocationClientOption setLocationMode(com.amap.api.location.AMapLocationClientOption.AMapLocationMode p0) { this.locationMode = p0; return this; }
    public boolean isGpsFirst() { return gpsFirst; }
    public com.amap.api.location.AMapLocationClientOption setGpsFirst(boolean p0) { this.gpsFirst = p0; return this; }
    public com.amap.api.location.AMapLocationClientOption setGpsFirstTimeout(long p0) { this.gpsFirstTimeout = p0; return this; }
    public long getGpsFirstTimeout() { return gpsFirstTimeout; }
    public boolean isOffset() { return offset; }
    public com.amap.api.location.AMapLocationClientOption setOffset(boolean p0) { this.offset = p0; return this; }
    public boolean isSensorEnable() { return sensorEnable; }
    public com.amap.api.location.AMapLocationClientOption setSensorEnable(boolean p0) { this.sensorEnable = p0; return this; }
    public AMapLocationClientOption() {
    }
    public static enum AMapLocationMode {
        Hight_Accuracy;
    }
}
