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
    private android.content.Context context;
    private android.location.LocationManager manager;
    private final android.location.LocationListener platformListener = location -> deliver(location);

    public AMapLocationClient(android.content.Context p0) {
        this.context = p0.getApplicationContext();
        this.manager = (android.location.LocationManager) context.getSystemService(android.content.Context.LOCATION_SERVICE);
    }

    private void deliver(android.location.Location location) {
        com.amap.api.location.AMapLocation l = new com.amap.api.location.AMapLocation(location);
        lastKnownLocation = l;
        if (locationListener != null) locationListener.onLocationChanged(l);
    }
    public AMapLocationClient(android.content.Context p0, android.content.Intent p1) {
    }
    public AMapLocationClient(android.os.Looper p0, android.content.Context p1) {
    }
    public void setLocationOption(com.amap.api.location.AMapLocationClientOption p0) { this.locationOption = p0; }
    public void setLocationListener(com.amap.api.location.AMapLocationListener p0) { this.locationListener = p0; }
    @android.annotation.SuppressLint("MissingPermission")
    public void startLocation() {
        if (manager == null) return;
        long interval = locationOption != null ? locationOption.getInterval() : 2000L;
        try {
            manager.requestLocationUpdates(android.location.LocationManager.GPS_PROVIDER, interval, 0f, platformListener, android.os.Looper.getMainLooper());
            started = true;
            android.location.Location last = manager.getLastKnownLocation(android.location.LocationManager.GPS_PROVIDER);
            if (last != null) deliver(last);
        } catch (SecurityException | IllegalArgumentException e) {
            started = false;
        }
    }
    public void stopLocation() { if (manager != null) manager.removeUpdates(platformListener); started = false; }
    public com.amap.api.location.AMapLocation getLastKnownLocation() { return lastKnownLocation; }
    public static void updatePrivacyShow(android.content.Context p0, boolean p1, boolean p2) {  }
    public static void updatePrivacyAgree(android.content.Context p0, boolean p1) {  }
    public boolean isStarted() { return started; }
    public void onDestroy() { stopLocation(); locationListener = null; }
    public void enableBackgroundLocation(int p0, android.app.Notification p1) {  }
    public void disableBackgroundLocation(boolean p0) {  }
    public static java.lang.String getDeviceId(android.content.Context p0) { return android.provider.Settings.Secure.getString(p0.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID); }
    public static void setHost(java.lang.String p0) {  }
}
