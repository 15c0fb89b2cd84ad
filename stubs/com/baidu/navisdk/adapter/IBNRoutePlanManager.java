// Stand-in for the Baidu navigation SDKs (com.baidu.navisdk, com.baidu.mapapi.bikenavi/walknavi, com.baidu.platform),
// which no public registry serves: the members this app calls. No navigation engine: licence/key checks
// always refuse, so the engine never starts and route plans fail.
package com.baidu.navisdk.adapter;

import android.os.Bundle;
import android.os.Handler;

import com.baidu.navisdk.adapter.struct.BNRoutePlanInfos;

import java.util.List;

public interface IBNRoutePlanManager {
    /** Result to the handler: what 1002 = success, 1003 = failure. */
    void routePlan(List<BNRoutePlanNode> nodes, int preference, Bundle extras, Handler handler);

    int getSelectRouteId();

    BNRoutePlanInfos getRoutePlanInfo();
}
