// Stand-in for the Baidu navigation SDKs (com.baidu.navisdk, com.baidu.mapapi.bikenavi/walknavi, com.baidu.platform),
// which no public registry serves: the members this app calls. No navigation engine: licence/key checks
// always refuse, so the engine never starts and route plans fail.
package com.baidu.navisdk.adapter;

import android.content.Context;

public interface IBNRouteResultManager {
    void handleRouteClick(boolean handle);

    void selectRoute(int index);

    void fullView();

    void onCreate(Context context);

    void onResume();

    void onPause();

    void onDestroy();
}
