// Stand-in for com.amap.api.location.AMapLocationClient of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.amap.api.location;

public class AMapLocationClient {
    private com.amap.api.location.AMapLocationClientOption locationOption;
    private com.amap.api.location.AMapLocationListener locationListener;
    private com.amap.api.location.AMapLocation lastKnownLocation;
    private boolean started;
    protected AMapLocationClient() {
    }
    public AMapLocationClient(android.content.Context p0) {
    }
    public AMapLocationClient(android.content.Context p0, android.content.Intent p1) {
    }
    public AMapLocationClient(android.os.Looper p0, android.content.Context p1) {
    }
    public void setLocationOption(com.amap.api.location.AMapLocationClientOption p0) { this.locationOption = p0; }
    public void setLocationListener(com.amap.api.location.AMapLocationListener p0) { this.locationListener = p0; }
    public void startLocation() {  }
    public void stopLocation() {  }
    public com.amap.api.location.AMapLocation getLastKnownLocation() { return lastKnownLocation; }
    public static void updatePrivacyShow(android.content.Context p0, boolean p1, boolean p2) {  }
    public static void updatePrivacyAgree(android.content.Context p0, boolean p1) {  }
    public boolean isStarted() { return started; }
    public void onDestroy() {  }
    public void enableBackgroundLocation(int p0, android.app.Notification p1) {  }
    public void disableBackgroundLocation(boolean p0) {  }
    public static java.lang.String getDeviceId(android.content.Context p0) { return null; }
    public static void setHost(java.lang.String p0) {  }
}
