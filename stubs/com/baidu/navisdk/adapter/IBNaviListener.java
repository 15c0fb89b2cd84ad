// Stand-in for the Baidu navigation SDKs (com.baidu.navisdk, com.baidu.mapapi.bikenavi/walknavi, com.baidu.platform),
// which no public registry serves: the members this app calls. No navigation engine: licence/key checks
// always refuse, so the engine never starts and route plans fail.
package com.baidu.navisdk.adapter;

import android.graphics.Bitmap;

import com.baidu.navisdk.adapter.struct.BNRoadCondition;
import com.baidu.navisdk.adapter.struct.BNavLineItem;
import com.baidu.navisdk.adapter.struct.BNaviEnlargeMapInfo;
import com.baidu.navisdk.adapter.struct.BNaviInfo;
import com.baidu.navisdk.adapter.struct.BNaviLocation;
import com.baidu.navisdk.adapter.struct.GuidePanelMessage;

import java.util.List;

/** Events of a running guidance. */
public interface IBNaviListener {
    enum Action { SHOW, UPDATE, HIDE }

    void onRoadNameUpdate(String roadName);

    void onLocationChange(BNaviLocation location);

    void onGuideInfoUpdate(BNaviInfo info, GuidePanelMessage message);

    void onRemainInfoUpdate(int remainDistance, int remainTime);

    void onEnlargeMapUpdate(BNaviEnlargeMapInfo info);

    void onEnlargeMapUpdate(Bitmap enlargeMap);

    void onLaneInfoUpdate(Action action, List<BNavLineItem> laneItems);

    void onArriveDestination();

    void onNaviGuideEnd();

    void onRoadConditionInfoUpdate(double progress, List<BNRoadCondition> conditions);

    void onMainRouteChange(int routeIndex);
}
