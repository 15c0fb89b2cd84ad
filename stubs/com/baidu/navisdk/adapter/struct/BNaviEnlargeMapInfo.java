// Stand-in for the Baidu navigation SDKs (com.baidu.navisdk, com.baidu.mapapi.bikenavi/walknavi, com.baidu.platform),
// which no public registry serves: the members this app calls. No navigation engine: licence/key checks
// always refuse, so the engine never starts and route plans fail.
package com.baidu.navisdk.adapter.struct;

import android.view.View;

import com.baidu.navisdk.adapter.IBNaviListener;

/** An enlarged junction view to show, update or hide. */
public class BNaviEnlargeMapInfo {
    public IBNaviListener.Action action;
    public View enlargeMap;
}
