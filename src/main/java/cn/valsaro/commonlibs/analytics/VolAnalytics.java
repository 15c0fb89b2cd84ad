/*
 * Sends app events, timed events, shared header parameters and user profile data to an AppLog
 * instance configured from a ConfigBuilder. init must run first and takes effect once per object:
 * it builds an InitConfig from the builder, creates and starts a fresh AppLog instance and sets
 * isInit. The tracking, header and profile methods forward to that instance, turning maps into
 * JSON objects. Of these, only addEventParams skips its work before init.
 */
package cn.valsaro.commonlibs.analytics;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.IAppLogInstance;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.UriConfig;
import com.bytedance.applog.devtools.AppLogDevTools;
import com.bytedance.applog.picker.Picker;
import com.valsaro.analytics.IAnalytics;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VolAnalytics implements IAnalytics {
  private static final String TAG = "Analytics.Vol";
  private final ConfigBuilder builder;
  /**
   * Created in init and null until then, so methods that use it without an isInit check need init
   * to have run.
   */
  private IAppLogInstance mAppLog;
  /**
   * Set after mAppLog.init returns and before start, and checked to reject a second init.
   */
  private boolean isInit = false;

  public VolAnalytics(ConfigBuilder builder) {
    this.builder = builder;
  }

  @Override
  public void preInit(Context context) {}

  @Override
  public void init(Context context) {
    if (isInit) {
      Log.w(TAG, "This VolAnalytics instance has already been initialized for AppID: " + builder.appID);
      return;
    }

    // With no app id nothing is set up, so isInit stays false and init can be called again later.
    if (builder == null || builder.appID.isEmpty()) return;
    mAppLog = AppLog.newInstance();
    InitConfig config =
        new InitConfig(
            this.builder.appID,
            "Valsaro-Android");
    config.setUriConfig(UriConfig.createByDomain(this.builder.uploadUrl, null));
    // Auto start is off, so sending begins only with the explicit start call after init below.
    config.setAutoStart(false);
    // 是否自动埋点
    config.setAutoTrackEnabled(this.builder.autoTrack);
    // 是否打印日志
    config.setLogEnable(this.builder.enableLog);
    // 日志重定向
    config.setLogger((message, throwable) -> Log.i(TAG, "AppLog-----> msg: " + message));
    // 是否对后续数据进行加密和压缩
    mAppLog.setEncryptAndCompress(this.builder.enableEncrypt);
    // 开启H5交互
    config.setH5BridgeEnable(true);
    // H5 域名白名单
    config.setH5BridgeAllowlist(Arrays.asList("*.vendor.example"));
    // 开启 H5 数据采集
    config.setH5CollectEnable(!Boolean.FALSE.equals(this.builder.enableH5Collect));
    // 启用codeless功能
    if (!Boolean.FALSE.equals(this.builder.enablePicker)) {
      // The picker needs the Application, taken from the context's application context.
      config.setPicker(new Picker((Application) context.getApplicationContext(), config));
    }
    // 禁用AB实验功能
    config.setAbEnable(false);
    mAppLog.init(context, config);
    isInit = true;
    mAppLog.start();
  }

  @Override
  public void addEventParams(Map<String, Object> map) {
    if (!this.envAvailable()) return;
    // The map is copied into a new HashMap, so later changes to the caller's map do not reach the
    // header.
    HashMap<String, Object> eventParams = new HashMap<>(map);
    this.mAppLog.setHeaderInfo(eventParams);
  }

  @Override
  public void removeEventParam(String name) {
    this.mAppLog.removeHeaderInfo(name);
  }

  @Override
  public void onPageStart(String pageName) {}

  @Override
  public void onPageEnd(String pageName) {}

  @Override
  public void track(String eventName, Map<String, Object> params) {
    // Null params send the event with no properties. Otherwise the map becomes a JSONObject:
    // {"page": "home"} is sent as that one property.
    if (params == null) {
      mAppLog.onEventV3(eventName);
    } else {
      mAppLog.onEventV3(eventName, new JSONObject(params));
    }
  }

  public void trackTimerStart(String eventName) {
    mAppLog.startDurationEvent(eventName);
  }

  /**
   * Ends the duration event named eventName; a null map ends it with no properties.
   */
  public void trackTimerEnd(String eventName, Map<String, Object> params) {
    if (params != null) {
      mAppLog.stopDurationEvent(eventName, new JSONObject(params));
    } else {
      mAppLog.stopDurationEvent(eventName, null);
    }
  }

  private boolean envAvailable() {
    // Only logs here; callers decide whether to skip based on the returned flag.
    if (!isInit) Log.i(TAG, "IAnalyticsStrategy 未初始化");
    return isInit;
  }

  @Override
  public void enableLog(boolean enable) {}

  /**
   * 设置用户唯一 ID
   *
   * @param uniqueID 用户唯一 ID
   */
  public void setUserUniqueID(String uniqueID) {
    mAppLog.setUserUniqueID(uniqueID);
  }

  /**
   * 设置用户自定义属性
   *
   * @param profileData 用户个人属性信息
   * @param isCover 为 true 时覆盖已有值，否则只在未设置时写入
   */
  public void setProfileParam(Map<String, Object> profileData, Boolean isCover) {
    if (profileData != null) {
      // isCover is unboxed here, so it must not be null.
      if (isCover) {
        mAppLog.profileSet(new JSONObject(profileData));
      } else {
        mAppLog.profileSetOnce(new JSONObject(profileData));
      }
    }
  }

  public void removeProfileParam(String key) {
    mAppLog.profileUnset(key);
  }

  public void setFloatingButtonVisible(Boolean visible) {
    // Before init this only logs, and the dev tools setting is still applied.
    if (!isInit) Log.i(TAG, "IAnalyticsStrategy 未初始化");
    AppLogDevTools.setFloatingButtonVisible(visible);
  }

  public boolean isFloatingButtonVisible() {
    return AppLogDevTools.isFloatingButtonVisible();
  }

  public void setFloatingButtonVisibleDefault(Boolean visible) {
    AppLogDevTools.setFloatingButtonVisibleDefault(visible);
  }
}
