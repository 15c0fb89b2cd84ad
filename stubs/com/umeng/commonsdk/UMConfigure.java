// Stand-in for the Umeng common SDK (com.umeng.umsdk:common, not served): an analytics service with
// no server here; it keeps the init state and the log switch.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static final int DEVICE_TYPE_BOX = 2;

    private static boolean preInited;
    private static boolean inited;
    private static boolean logEnabled;

    public static void preInit(Context context, String appkey, String channel) {
        preInited = true;
    }

    public static void init(Context context, int deviceType, String pushSecret) {
        inited = true;
    }

    public static boolean isInit() {
        return inited;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static boolean isDebugLog() {
        return logEnabled;
    }
}
