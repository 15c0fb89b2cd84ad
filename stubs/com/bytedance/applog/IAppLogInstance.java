// Stand-in for the Volcengine/ByteDance AppLog analytics SDK (com.bytedance.applog, served only by
// ByteDance's own repository): there is no analytics service here, so events are dropped.
package com.bytedance.applog;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;

public interface IAppLogInstance {
    void setEncryptAndCompress(boolean enable);

    void init(Context context, InitConfig config);

    void start();

    void setHeaderInfo(HashMap<String, Object> headerInfo);

    void removeHeaderInfo(String key);

    void onEventV3(String event);

    void onEventV3(String event, JSONObject params);

    void startDurationEvent(String event);

    void stopDurationEvent(String event, JSONObject params);

    void setUserUniqueID(String id);

    void profileSet(JSONObject profile);

    void profileSetOnce(JSONObject profile);

    void profileUnset(String key);
}
