// Stand-in for the log helper of the phone maker's car-link SDK, which no registry serves: writes to android.util.Log.
package com.oplus.ocs.carlink.utils;

import android.util.Log;

public final class CarLinkLog {
    private CarLinkLog() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
