// Stand-in for com.amap.api.maps.model.BitmapDescriptor of the AMap Android SDK (map, location, search and navigation):
// the SDK served by Maven Central renders through an Arm-only native library and lacks members
// this code calls, so this replacement keeps the called members only and runs on a plain JVM.
package com.amap.api.maps.model;

public final class BitmapDescriptor {
    private java.lang.String id;
    private android.graphics.Bitmap bitmap;
    private int width;
    private int height;
    private static int nextId;

    BitmapDescriptor(android.graphics.Bitmap bitmap) {
        this.id = "BitmapDescriptor" + (nextId++);
        this.bitmap = bitmap;
        this.width = bitmap == null ? 0 : bitmap.getWidth();
        this.height = bitmap == null ? 0 : bitmap.getHeight();
    }
    public java.lang.String getId() { return id; }
    public android.graphics.Bitmap getBitmap() { return bitmap; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public void recycle() { if (bitmap != null) bitmap.recycle(); }
}
