// Stand-in for the entry point of the phone maker's car-link SDK, which no registry serves: keeps what init was given.
package com.oplus.ocs.carlink;

import android.content.Context;

public final class CarLink {
    private static Context sContext;
    private static ICallback sCallback;
    private static int sFlag;
    private static boolean sDebuggable;
    private static boolean sInitComplete;

    private CarLink() {
    }

    public static void init(Context context, int flag, ICallback callback, boolean debuggable) {
        sContext = context.getApplicationContext();
        sFlag = flag;
        sCallback = callback;
        sDebuggable = debuggable;
        sInitComplete = true;
    }

    public static Context getApplicationContext() {
        return sContext;
    }

    public static ICallback getCallback() {
        return sCallback;
    }

    public static int getFlag() {
        return sFlag;
    }

    public static boolean isDebuggable() {
        return sDebuggable;
    }

    public static boolean isInitComplete() {
        return sInitComplete;
    }
}
