// Stand-in for the Umeng analytics SDK (com.umeng.umsdk:asms/common, not served): an analytics
// service with no server here; events and page views are logged when Umeng logging is on.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onEvent(Context context, String eventId) {
        if (UMConfigure.isDebugLog()) Log.i(TAG, "onEvent " + eventId);
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        if (UMConfigure.isDebugLog()) Log.i(TAG, "onEventObject " + eventId + " " + map);
    }

    public static void onPageStart(String pageName) {
        if (UMConfigure.isDebugLog()) Log.i(TAG, "onPageStart " + pageName);
    }

    public static void onPageEnd(String pageName) {
        if (UMConfigure.isDebugLog()) Log.i(TAG, "onPageEnd " + pageName);
    }
}
