// Stand-in for the Bugsnag crash-reporting service (com.bugsnag:bugsnag-android, not served by
// Maven Central here): start() keeps the configuration, notify() runs its onError callbacks and
// logs the error; nothing is sent anywhere.
package com.bugsnag.android;

import android.content.Context;
import android.util.Log;

public final class Bugsnag {
    private static Configuration configuration;

    private Bugsnag() {
    }

    public static void start(Context context, Configuration config) {
        configuration = config;
    }

    public static boolean isStarted() {
        return configuration != null;
    }

    public static void notify(Throwable throwable) {
        Configuration config = configuration;
        if (config == null) {
            throw new IllegalStateException("Bugsnag.start has not been called");
        }
        Event event = new Event(throwable);
        for (OnErrorCallback callback : config.onErrorCallbacks) {
            if (!callback.onError(event)) {
                return;
            }
        }
        Log.w("Bugsnag", "error (not sent): " + throwable, throwable);
    }
}
