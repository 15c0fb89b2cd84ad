/*
 * Sends analytics to the Umeng SDK through a lazily created singleton. init must run before track,
 * onPageStart or onPageEnd do anything; until then envAvailable makes them return early and, when
 * logging is on, writes a debug line. Parameters given to addEventParams stay in a shared
 * concurrent map and are merged into every tracked event.
 */
package com.valsaro.analytics.umeng;

import android.content.Context;
import android.util.Log;

import com.valsaro.analytics.IAnalytics;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Umeng 统计
 */
public class UmengAnalytics implements IAnalytics {

  private static final String TAG = "Analytics.Umeng";

  private Map<String, Object> extraEventParams = new ConcurrentHashMap<>();

  /**
   * volatile is what makes the double-checked locking in instance() work, so a second thread never
   * sees a reference to a half-built object.
   */
  private static volatile UmengAnalytics instance;

  public static UmengAnalytics instance() {
    if (instance == null) {
      synchronized (UmengAnalytics.class) {
        if (instance == null) {
          instance = new UmengAnalytics();
        }
      }
    }
    return instance;
  }

  private Context context;
  private boolean isInit;
  private boolean enableLog;

  @Override
  public void preInit(Context context) {
    // 第三个参数是自定义渠道号
    UMConfigure.preInit(context, null, null);
  }

  @Override
  public void init(Context context) {
    this.context = context;
    // 第二个参数是设备类型，第三个是 push secret
    UMConfigure.init(context, UMConfigure.DEVICE_TYPE_PHONE, null);
    isInit = true;
  }

  @Override
  public void enableLog(boolean enableLog) {
    this.enableLog = enableLog;
    UMConfigure.setLogEnabled(enableLog);
  }

  @Override
  public void addEventParams(Map<String, Object> params) {
    extraEventParams.putAll(params);
  }

  @Override
  public void removeEventParam(String key) {
    if (extraEventParams != null) {
      extraEventParams.remove(key);
    }
  }

  @Override
  public void track(String eventId, Map<String, Object> params) {
    if (!envAvailable()) {
      return;
    }

    // ConcurrentHashMap rejects null keys and values, so a params entry with a null value makes
    // putAll throw NullPointerException.
    Map<String, Object> eventParams = new ConcurrentHashMap<>();
    if (params != null && !params.isEmpty()) {
      eventParams.putAll(params);
    }

    // The shared parameters go in after the per-call ones, so on a duplicate key the shared value
    // wins: params {page=a} with extra {page=b} sends page=b.
    if (extraEventParams != null && !extraEventParams.isEmpty()) {
      eventParams.putAll(extraEventParams);
    }

    // With no parameters from either source, the event goes out through onEvent with no map.
    if (eventParams.isEmpty()) {
      MobclickAgent.onEvent(context, eventId);
    } else {
      MobclickAgent.onEventObject(context, eventId, eventParams);
    }
  }

  @Override
  public void onPageStart(String pageName) {
    if (!envAvailable()) {
      return;
    }
    MobclickAgent.onPageStart(pageName);
  }

  @Override
  public void onPageEnd(String pageName) {
    if (!envAvailable()) {
      return;
    }
    MobclickAgent.onPageEnd(pageName);
  }

  private boolean envAvailable() {
    if (!isInit) {
      if (enableLog) {
        Log.d(TAG, "Umeng is not init");
      }
    }
    return isInit;
  }

}
