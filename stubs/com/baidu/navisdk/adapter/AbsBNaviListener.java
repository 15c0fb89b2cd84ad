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

/** All events ignored; subclasses take the ones they need. */
public abstract class AbsBNaviListener implements IBNaviListener {
    @Override
    public void onRoadNameUpdate(String roadName) {
    }

    @Override
    public void onLocationChange(BNaviLocation location) {
    }

    @Override
    public void onGuideInfoUpdate(BNaviInfo info, GuidePanelMessage message) {
    }

    @Override
    public void onRemainInfoUpdate(int remainDistance, int remainTime) {
    }

    @Override
    public void onEnlargeMapUpdate(BNaviEnlargeMapInfo info) {
    }

    @Override
    public void onEnlargeMapUpdate(Bitmap enlargeMap) {
    }

    @Override
    public void onLaneInfoUpdate(Action action, List<BNavLineItem> laneItems) {
    }

    @Override
    public void onArriveDestination() {
    }

    @Override
    public void onNaviGuideEnd() {
    }

    @Override
    public void onRoadConditionInfoUpdate(double progress, List<BNRoadCondition> conditions) {
    }

    @Override
    public void onMainRouteChange(int routeIndex) {
    }
}
