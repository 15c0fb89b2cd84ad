/*
 * Contract for an analytics backend: setup through preInit and init, page start and end hooks,
 * event tracking, and shared event parameters added or removed by name.
 */
package com.valsaro.analytics;

import android.content.Context;

import java.util.Map;

public interface IAnalytics {

    void enableLog(boolean enable);

    void onPageStart(String pageName);

    void onPageEnd(String pageName);

    void track(String eventName, Map<String, Object> params);

    void addEventParams(Map<String, Object> params);

    void removeEventParam(String name);

    void preInit(Context context);

    void init(Context context);

}
