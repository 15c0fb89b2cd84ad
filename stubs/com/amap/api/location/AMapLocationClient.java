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
        // like the SDK, fixes inside China are given in GCJ-02
        double[] gcj = toGcj02(location.getLatitude(), location.getLongitude());
        l.setLatitude(gcj[0]);
        l.setLongitude(gcj[1]);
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
    private static double[] toGcj02(double lat, double lon) {
        if (lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271) return new double[]{lat, lon};
        double a = 6378245.0, ee = 0.00669342162296594323;
        double x = lon - 105.0, y = lat - 35.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        dLat += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        dLat += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        dLat += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        double dLon = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        dLon += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        dLon += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        dLon += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        double radLat = lat / 180.0 * Math.PI;
        double magic = 1 - ee * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * Math.PI);
        dLon = (dLon * 180.0) / (a / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{lat + dLat, lon + dLon};
    }
}
