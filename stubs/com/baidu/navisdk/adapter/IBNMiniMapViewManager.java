// Stand-in for the Baidu navigation SDKs (com.baidu.navisdk, com.baidu.mapapi.bikenavi/walknavi, com.baidu.platform),
// which no public registry serves: the members this app calls. No navigation engine: licence/key checks
// always refuse, so the engine never starts and route plans fail.
package com.baidu.navisdk.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import java.util.List;

/** The small navigation map (cast to a vehicle screen). */
public interface IBNMiniMapViewManager {
    enum MapDIYImageTypeEnum { StartPoint, EndPoint, CarLogo }

    enum MapElementTypeEnum { TrafficLight, Camera, RoadName, Facility }

    interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap bitmap);
    }

    View onCreate(Context context);

    void onResume();

    void onPause();

    void onDestroy();

    void touchAble(boolean touchAble);

    void openBackgroundDrawNavi(boolean open);

    void setRotateMode(int mode);

    void setDIYImageToMap(Bitmap bitmap, MapDIYImageTypeEnum type);

    void setFullViewMarginSize(int left, int top, int right, int bottom);

    void hideMapElement(List<MapElementTypeEnum> elements);

    void fullView(boolean fullView);

    void offset(long x, long y);

    void snapshotScope(SnapshotReadyCallback callback, boolean scope);

    void setMapDpiScale(float scale);

    void setLogoVisibleAndPosition(boolean visible, int gravity, int left, int top, int right, int bottom);

    void setIconElementShow(boolean show);

    void setUIViewBound(List<Rect> bounds);

    void setFixedLevelEnable(boolean enable);

    void setFixedLevel(float level);

    void setCustomStyleEnable(boolean enable, String stylePath);
}
