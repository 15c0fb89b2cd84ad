// Stand-in for the Baidu navigation SDKs (com.baidu.navisdk, com.baidu.location), which no public
// registry serves: the members this app calls, working on a plain JVM.
package com.baidu.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Fixes from the platform LocationManager, handed to the registered listeners. */
public class LocationClient {
    private static boolean agreePrivacy;

    private final LocationManager manager;
    private final LocationClientOption option;
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private final LocationListener platformListener = this::deliver;
    private boolean started;

    public LocationClient(Context context, LocationClientOption option) {
        this.manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        this.option = option;
    }

    public static void setAgreePrivacy(boolean agree) {
        agreePrivacy = agree;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    @SuppressLint("MissingPermission")
    public void start() {
        if (!agreePrivacy || manager == null || started) return;
        try {
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, Math.max(0, option.scanSpan), 0f, platformListener, Looper.getMainLooper());
            started = true;
        } catch (SecurityException | IllegalArgumentException e) {
            started = false;
        }
    }

    public void stop() {
        if (manager != null) manager.removeUpdates(platformListener);
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    private void deliver(Location location) {
        BDLocation l = new BDLocation();
        double lat = location.getLatitude();
        double lng = location.getLongitude();
        // fixes are given in the coordinate type the option asks for
        if ("bd09ll".equals(option.coorType)) {
            com.baidu.mapapi.model.LatLng bd = new com.baidu.mapapi.utils.CoordinateConverter()
                    .from(com.baidu.mapapi.utils.CoordinateConverter.CoordType.GPS)
                    .coord(new com.baidu.mapapi.model.LatLng(lat, lng)).convert();
            lat = bd.latitude;
            lng = bd.longitude;
        } else if ("gcj02".equals(option.coorType)) {
            double[] gcj = com.baidu.mapapi.utils.CoordinateConverter.wgsToGcj(lat, lng);
            lat = gcj[0];
            lng = gcj[1];
        }
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setDirection(location.getBearing());
        l.setSpeed(location.getSpeed());
        l.setRadius(location.getAccuracy());
        l.setTime(location.getTime());
        for (BDAbstractLocationListener listener : listeners) listener.onReceiveLocation(l);
    }
}
