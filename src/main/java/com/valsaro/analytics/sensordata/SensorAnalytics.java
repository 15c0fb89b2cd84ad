/*
 * Implements IAnalytics on the Sensors Data SDK. One lazily created instance is shared. init with
 * a non-blank server URL configures and starts the SDK and sets isInit, which track,
 * addEventParams and removeEventParam check first. enableLog and the timer methods call the SDK
 * without that check, and the page hooks and preInit do nothing.
 */
package com.valsaro.analytics.sensordata;

import android.content.Context;
import android.util.Log;

import com.valsaro.analytics.IAnalytics;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SensorAnalytics implements IAnalytics {

    private static final String TAG = "Analytics.Sensor";

    public static SensorAnalytics instance;

    public static SensorAnalytics instance() {
        if (instance == null) {
            synchronized (SensorAnalytics.class) {
                if (instance == null) {
                    instance = new SensorAnalytics();
                }
            }
        }
        return instance;
    }

    @Override
    public void enableLog(boolean enable) {
        SensorsApiHelper.instance().enableLog(enable);
    }

    @Override
    public void preInit(Context context) {

    }

    @Override
    @Deprecated
    public void init(Context context) {
        // The empty URL makes the four-argument init return at once, so this leaves the SDK
        // unstarted and isInit false.
        init(context, "", "", 0);
    }

    public void init(Context context, String url, String httpToken,
            int mode) {

        // A null, empty or whitespace-only URL returns before any state changes; each later call
        // with a valid URL overwrites serverUrl and autoTrack and starts the SDK again.
        if (url == null || url.trim().length() == 0) {
            return;
        }

        serverUrl = url;
        autoTrack = mode;
        initSensorsDataAPI(context);

        isInit = true;
        SensorsDataAPI.sharedInstance().setHttpToken(httpToken);
    }

    private void initSensorsDataAPI(Context context) {
        // mode becomes the auto-track event type; crash and screen-orientation tracking are always
        // on and SDK logging starts off.
        SAConfigOptions configOptions = new SAConfigOptions(serverUrl)
                .setAutoTrackEventType(autoTrack);
        configOptions.enableLog(false)
                .enableTrackAppCrash()
                .enableTrackScreenOrientation(true)//是否采集屏幕旋转方向 横竖屏
        ;

        // 初始化SDK
        SensorsDataAPI.startWithConfigOptions(context, configOptions);
        SensorsApiHelper.instance().trackFragmentAppViewScreen().setDebugModeOff();
    }

    @Override
    public void onPageStart(String pageName) {

    }

    @Override
    public void onPageEnd(String pageName) {

    }

    public void trackTimerStart(String eventName) {
        SensorsDataAPI.sharedInstance().trackTimerStart(eventName);
    }

    public void trackTimerEnd(String eventName, Map<String, Object> params) {
        if (params != null) {
            JSONObject propertiesJSONObject = new JSONObject(params);
            // Null params are passed to the SDK as null, not as an empty object.
            SensorsDataAPI.sharedInstance().trackTimerEnd(eventName, propertiesJSONObject);
        } else {
            SensorsDataAPI.sharedInstance().trackTimerEnd(eventName, null);
        }
    }

    @Override
    public void track(String eventName, Map<String, Object> params) {

        if (!envAvailable()) {
            return;
        }

        // Delegates to EventTracker, which ignores a null map and sends nothing for an empty event
        // name.
        EventTracker.builder(eventName).put(params).track();
    }

    @Override
    public void addEventParams(Map<String, Object> params) {

        if (!envAvailable()) {
            return;
        }

        if (params == null || params.isEmpty()) {
            return;
        }
        try {
            JSONObject propertiesJSONObject = new JSONObject();
            for (String key :
                    params.keySet()) {
                propertiesJSONObject.put(key, params.get(key));
            }

            // Registers the whole map as super properties; removeEventParam unregisters them one
            // name at a time.
            SensorsDataAPI.sharedInstance().registerSuperProperties(propertiesJSONObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void removeEventParam(String name) {
        if (!envAvailable()) {
            return;
        }

        SensorsDataAPI.sharedInstance().unregisterSuperProperty(name);
    }

    // 标记是否初始化神策埋点
    boolean isInit;
    private int autoTrack;
    private String serverUrl;

    /**
     * Logs an info message when init has not completed and returns isInit, so callers return
     * early.
     */
    private boolean envAvailable() {
        if (!isInit) {
            Log.i(TAG, "IAnalyticsStrategy 未初始化");
        }
        return isInit;
    }

}
