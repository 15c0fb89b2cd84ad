// Stand-in for the Baidu navigation SDKs (com.baidu.navisdk, com.baidu.mapapi.bikenavi/walknavi, com.baidu.platform),
// which no public registry serves: the members this app calls. No navigation engine: licence/key checks
// always refuse, so the engine never starts and route plans fail.
package com.baidu.navisdk.util.common;

import android.util.Log;

/** The SDK's debug log switch and debug log. */
public final class LogUtils {
    private static boolean loggingEnabled = true;

    private LogUtils() {
    }

    public static void setLoggingEnabled(boolean enabled) {
        loggingEnabled = enabled;
    }

    public static void d(String tag, String msg) {
        if (loggingEnabled) Log.d(tag, msg);
    }
}
