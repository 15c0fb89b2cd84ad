// Stand-in for the SensorsData Android SDK (com.sensorsdata.analytics.android:SensorsAnalyticsSDK,
// not served): an analytics service with no server here. It keeps its settings, super properties
// and timers, and logs each tracked event (with the super properties merged in) when logging is on;
// nothing is sent anywhere.
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SensorsDataAPI {
    private static final String TAG = "SA.SensorsDataAPI";

    public enum DebugMode {
        DEBUG_OFF, DEBUG_ONLY, DEBUG_AND_TRACK
    }

    private static final SensorsDataAPI INSTANCE = new SensorsDataAPI();

    private SAConfigOptions options;
    private String httpToken;
    private boolean logEnabled;
    private DebugMode debugMode = DebugMode.DEBUG_OFF;
    private boolean trackFragmentAppViewScreen;
    private final JSONObject superProperties = new JSONObject();
    private final Map<String, Long> timers = new HashMap<>();

    public static SensorsDataAPI sharedInstance() {
        return INSTANCE;
    }

    public static SensorsDataAPI startWithConfigOptions(Context context, SAConfigOptions configOptions) {
        synchronized (INSTANCE) {
            INSTANCE.options = configOptions;
            INSTANCE.logEnabled = configOptions != null && configOptions.logEnabled;
        }
        return INSTANCE;
    }

    public synchronized void setHttpToken(String token) {
        this.httpToken = token;
    }

    public synchronized void enableLog(boolean enable) {
        this.logEnabled = enable;
    }

    public synchronized void setDebugMode(DebugMode mode) {
        this.debugMode = mode;
    }

    public synchronized void trackFragmentAppViewScreen() {
        this.trackFragmentAppViewScreen = true;
    }

    public synchronized void registerSuperProperties(JSONObject properties) {
        if (properties == null) return;
        Iterator<String> keys = properties.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                superProperties.put(key, properties.get(key));
            } catch (JSONException ignored) {
            }
        }
    }

    public synchronized void unregisterSuperProperty(String name) {
        superProperties.remove(name);
    }

    public synchronized void trackTimerStart(String eventName) {
        timers.put(eventName, System.currentTimeMillis());
    }

    public synchronized void trackTimerEnd(String eventName, JSONObject properties) {
        Long start = timers.remove(eventName);
        JSONObject p = properties == null ? new JSONObject() : properties;
        if (start != null) {
            try {
                p.put("event_duration", (System.currentTimeMillis() - start) / 1000.0);
            } catch (JSONException ignored) {
            }
        }
        track(eventName, p);
    }

    public synchronized void track(String eventName, JSONObject properties) {
        if (!logEnabled) return;
        JSONObject all = new JSONObject();
        try {
            Iterator<String> keys = superProperties.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                all.put(key, superProperties.get(key));
            }
            if (properties != null) {
                keys = properties.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    all.put(key, properties.get(key));
                }
            }
        } catch (JSONException ignored) {
        }
        Log.i(TAG, "track " + eventName + " " + all);
    }
}
