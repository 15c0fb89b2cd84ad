// Stand-in for the Baidu navigation SDKs (com.baidu.navisdk, com.baidu.mapapi.bikenavi/walknavi, com.baidu.platform),
// which no public registry serves: the members this app calls. No navigation engine: licence/key checks
// always refuse, so the engine never starts and route plans fail.
package com.baidu.platform.comapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

/** The map renderer's view: a plain view here (no native renderer); captures draw the view. */
public class MapTextureView extends View {
    public interface CaptureMapViewListener {
        void onGetCaptureMapView(Bitmap bitmap);
    }

    private final MapController controller = new MapController(this);
    private boolean traffic;
    private float zoomLevel = 18f;

    public MapTextureView(Context context) {
        super(context);
    }

    public MapController getController() {
        return controller;
    }

    public MapBaseMap getBaseMap() {
        return controller.getBaseMap();
    }

    public void setTraffic(boolean enable) {
        traffic = enable;
    }

    public boolean isTraffic() {
        return traffic;
    }

    public void setZoomLevel(float level) {
        zoomLevel = level;
    }

    public float getZoomLevel() {
        return zoomLevel;
    }

    public void doCaptureMapView(CaptureMapViewListener listener, Rect rect, Bitmap.Config config) {
        if (listener == null) return;
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, rect.width()), Math.max(1, rect.height()), config);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-rect.left, -rect.top);
        draw(canvas);
        listener.onGetCaptureMapView(bitmap);
    }
}
