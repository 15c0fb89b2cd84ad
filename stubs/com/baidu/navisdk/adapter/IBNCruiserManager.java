// Stand-in for the Baidu navigation SDKs (com.baidu.navisdk, com.baidu.location), which no public
// registry serves: the members this app calls, working on a plain JVM.
package com.baidu.navisdk.adapter;

import android.content.Context;

/** Cruise mode: guidance without a route. */
public interface IBNCruiserManager {
    interface CruiserListener {
        void onStarted();
    }

    boolean isCruiserStarted();

    void startCruiser(Context context, CruiserListener listener);

    void stopCruise();
}
