// Stand-in for the Volcengine/ByteDance AppLog analytics SDK (com.bytedance.applog, served only by
// ByteDance's own repository): there is no analytics service here, so events are dropped.
package com.bytedance.applog;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;

public final class AppLog {
    private AppLog() {
    }

    public static IAppLogInstance newInstance() {
        return new Instance();
    }

    private static final class Instance implements IAppLogInstance {
        private final HashMap<String, Object> headerInfo = new HashMap<>();
        private String userUniqueId;

        @Override
        public void setEncryptAndCompress(boolean enable) {
        }

        @Override
        public void init(Context context, InitConfig config) {
        }

        @Override
        public void start() {
        }

        @Override
        public void setHeaderInfo(HashMap<String, Object> info) {
            if (info != null) {
                headerInfo.putAll(info);
            }
        }

        @Override
        public void removeHeaderInfo(String key) {
            headerInfo.remove(key);
        }

        @Override
        public void onEventV3(String event) {
        }

        @Override
        public void onEventV3(String event, JSONObject params) {
        }

        @Override
        public void startDurationEvent(String event) {
        }

        @Override
        public void stopDurationEvent(String event, JSONObject params) {
        }

        @Override
        public void setUserUniqueID(String id) {
            userUniqueId = id;
        }

        @Override
        public void profileSet(JSONObject profile) {
        }

        @Override
        public void profileSetOnce(JSONObject profile) {
        }

        @Override
        public void profileUnset(String key) {
        }
    }
}
