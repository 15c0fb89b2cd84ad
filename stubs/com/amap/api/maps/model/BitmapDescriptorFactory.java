// Stand-in for com.amap.api.maps.model.BitmapDescriptorFactory of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.amap.api.maps.model;

public final class BitmapDescriptorFactory {
    public BitmapDescriptorFactory() {
    }
    public static com.amap.api.maps.model.BitmapDescriptor fromResource(int p0) {
        android.content.Context c = com.amap.api.maps.MapsInitializer.getContext();
        return new com.amap.api.maps.model.BitmapDescriptor(c == null ? null : android.graphics.BitmapFactory.decodeResource(c.getResources(), p0));
    }
    public static com.amap.api.maps.model.BitmapDescriptor fromBitmap(android.graphics.Bitmap p0) { return new com.amap.api.maps.model.BitmapDescriptor(p0); }
    public static android.content.Context getContext() { return com.amap.api.maps.MapsInitializer.getContext(); }
}
