// Stand-in for the Baidu navigation SDKs (com.baidu.navisdk, com.baidu.mapapi.bikenavi/walknavi, com.baidu.platform),
// which no public registry serves: the members this app calls. No navigation engine: licence/key checks
// always refuse, so the engine never starts and route plans fail.
package com.baidu.navisdk.adapter;

import android.view.ViewGroup;

import com.baidu.mapapi.map.MapView;

/** The navigation map, shown in a container of the app's. */
public interface IBNMapManager {
    void attach(ViewGroup container);

    void detach(ViewGroup container);

    MapView getMapView();
}
