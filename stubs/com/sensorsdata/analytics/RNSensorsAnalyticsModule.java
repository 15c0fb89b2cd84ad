// Stand-in for com.sensorsdata.analytics.RNSensorsAnalyticsModule of the npm package
// sensorsdata-analytics-react-native: the RN module whose track call hands the event to the
// analytics SDK (SensorsDataAPI, itself a stand-in here).
package com.sensorsdata.analytics;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.utils.RNUtils;

import org.json.JSONObject;

public class RNSensorsAnalyticsModule extends ReactContextBaseJavaModule {
    public RNSensorsAnalyticsModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNSensorsAnalyticsModule";
    }

    @ReactMethod
    public void track(String eventName, ReadableMap properties) {
        SensorsDataAPI.sharedInstance().track(eventName, new JSONObject(RNUtils.convertToHashMap(properties)));
    }
}
