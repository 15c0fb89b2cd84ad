// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no public registry serves: the members
// this app calls, working on a plain JVM (no native renderer).
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

/** The map view: a plain view that owns its BaiduMap controller. */
public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private String customStylePath;
    private boolean customStyleEnable;

    public MapView(Context context) {
        super(context);
    }

    private boolean zoomControls = true;

    @Override
    public boolean dispatchTouchEvent(android.view.MotionEvent event) {
        map.onTouch(event);
        return super.dispatchTouchEvent(event);
    }

    public void showZoomControls(boolean show) {
        zoomControls = show;
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onCreate(Context context, Bundle savedInstanceState) {
        post(map::onLoaded);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void setMapCustomStylePath(String path) {
        this.customStylePath = path;
    }

    public String getMapCustomStylePath() {
        return customStylePath;
    }

    public void setMapCustomStyleEnable(boolean enable) {
        this.customStyleEnable = enable;
    }

    public boolean isMapCustomStyleEnable() {
        return customStyleEnable;
    }
}
