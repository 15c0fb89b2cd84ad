// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no public registry serves: the members
// this app calls, working on a plain JVM (no native renderer).
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final int resourceId;
    private final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    public int getResourceId() {
        return resourceId;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void recycle() {
        if (bitmap != null) bitmap.recycle();
    }
}
