/*
 * Implements IAnalytics with every method left empty, so each call, including preInit and init,
 * returns at once without storing or checking its arguments.
 */
package com.valsaro.analytics;

import android.content.Context;

import java.util.Map;

public class AnalyticsImpl implements IAnalytics {

    @Override public void enableLog(boolean enable) {

    }

    @Override public void onPageStart(String pageName) {

    }

    @Override public void onPageEnd(String pageName) {

    }


    @Override public void track(String eventName, Map<String, Object> params) {

    }

    @Override public void addEventParams(Map<String, Object> params) {

    }

    @Override public void removeEventParam(String name) {

    }



    @Override public void preInit(Context context) {

    }

    @Override public void init(Context context) {

    }
}
