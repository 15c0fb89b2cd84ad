// Stand-in for the Baidu navigation SDKs (com.baidu.navisdk, com.baidu.mapapi.bikenavi/walknavi, com.baidu.platform),
// which no public registry serves: the members this app calls. No navigation engine: licence/key checks
// always refuse, so the engine never starts and route plans fail.
package com.baidu.baidunavis.baseline;

import com.baidu.mapapi.map.MapView;

/** The navigation map shown outside the guide page; none here (no engine). */
public final class BNOuterMapViewManager {
    private static final BNOuterMapViewManager INSTANCE = new BNOuterMapViewManager();

    private BNOuterMapViewManager() {
    }

    public static BNOuterMapViewManager getInstance() {
        return INSTANCE;
    }

    public MapView getMapView() {
        return null;
    }
}
