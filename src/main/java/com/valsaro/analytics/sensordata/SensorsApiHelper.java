/*
 * Wraps the Sensors Data SDK's shared instance behind one eagerly created helper whose setters
 * each return the helper, so log, debug-mode and fragment page-view settings can be chained in a
 * single expression.
 */
package com.valsaro.analytics.sensordata;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

class SensorsApiHelper {

    private static final SensorsApiHelper mSAHelper = new SensorsApiHelper();

    public static SensorsApiHelper instance() {
        return mSAHelper;
    }

    public SensorsApiHelper enableLog(boolean enableLog) {
        SensorsDataAPI.sharedInstance().enableLog(enableLog);
        return this;
    }

    public SensorsApiHelper setDebugModeOff() {
        SensorsDataAPI.sharedInstance().setDebugMode(SensorsDataAPI.DebugMode.DEBUG_OFF);
        return this;
    }

    /**
     * 自动采集 fragment 的页面浏览事件
     */
    public SensorsApiHelper trackFragmentAppViewScreen() {
        SensorsDataAPI.sharedInstance().trackFragmentAppViewScreen();
        return this;
    }

}
