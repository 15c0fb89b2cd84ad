// Stand-in for the NetEase one-tap carrier login SDK (com.netease.nis.quicklogin), which no public registry
// serves. No carrier gateway is reachable here: the network reports no carrier, prefetch and one-pass fail, so the
// app falls back to verification-code login.
package com.netease.nis.quicklogin.listener;

import android.app.Activity;

public interface ActivityLifecycleCallbacks {
    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);
}
