/*
 * Reports Java crashes through BaseJavaCrashHandler. The holder class gives one shared instance,
 * and init must run first to store the user and device ids, the start time and the crash
 * directory. buildCrashInfo and buildStartInfo then build two-part payloads, a head and a data
 * JSON string, from those fields and Build values. interceptHandleException sorts throwables by
 * whether their stack trace mentions this package.
 */
package com.netease.nis.alivedetected.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.netease.nis.basesdk.Logger;
import com.netease.nis.basesdk.crash.BaseJavaCrashHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class JavaCrashReporter extends BaseJavaCrashHandler {

    private static final String PACKAGE_PREFIX = "com.netease.nis.alivedetected.";
    private static final String VERSION_KEY = "version";

    private String userId;
    private String deviceId;
    private long startTime;

    private boolean initialized = false;

    private JavaCrashReporter() {
    }

    public static JavaCrashReporter getInstance() {
        return InstanceHolder.getInstance();
    }

    public void init(String userId, Context context, String deviceId) {
        try{
            // initialized is set only after initialize returns, so the first call that completes
            // wins; if a step throws, the error is logged and a later call tries again with its
            // own arguments.
            if (!initialized) {
                this.userId = userId;
                this.deviceId = deviceId;
                this.startTime = System.currentTimeMillis();

                // Crash files go to the external "dCrash" directory when storage provides one,
                // else to the internal files directory; requireNonNull turns a null from the
                // second lookup into an exception that the catch below logs.
                if (context.getExternalFilesDir("dCrash") != null) {
                    super.initialize(Objects.requireNonNull(context.getExternalFilesDir("dCrash")).toString());
                } else {
                    super.initialize(context.getFilesDir().toString());
                }

                initialized = true;
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    @Override
    public Map<String, String> buildCrashInfo(String crashInfo) {
        JSONObject header = new JSONObject();
        JSONObject data = new JSONObject();
        JSONObject sysInfo = new JSONObject();
        JSONObject extra = new JSONObject();

        // A JSONException stops filling partway, but the partly built objects are still returned
        // below.
        try {
            // 填充头部信息
            header.put(VERSION_KEY, "1.0.1");
            header.put("appid", "YOUR_APP_ID");
            header.put("uploadtime", System.currentTimeMillis());
            header.put("isencoded", 0);

            data.put("appname", "网易易盾活体检测SDK");
            data.put(VERSION_KEY, "3.3.6");
            data.put("packagename", "com.netease.nis.alivedetected");
            data.put("tag", "java");
            data.put("exceptiontype", "exception");
            data.put("crashinfo", crashInfo);

            // CODENAME is "REL" on release builds, so the real version is carried by OSVERSION.
            sysInfo.put("OS", Build.VERSION.CODENAME);
            sysInfo.put("OSVERSION", Build.VERSION.RELEASE);
            sysInfo.put("STARTTIME", startTime);
            sysInfo.put("CRASHTIME", System.currentTimeMillis());
            // startTime is 0 and deviceId is null if init never ran; org.json removes a key whose
            // value is null, so DEVICEID is then absent.
            sysInfo.put("DEVICEID", deviceId);
            sysInfo.put("FINGERPRINT", Build.FINGERPRINT);
            sysInfo.put("MANUFACTURER", Build.MANUFACTURER);
            sysInfo.put("DEVICE", Build.DEVICE);
            sysInfo.put("MODEL", Build.MODEL);
            sysInfo.put("CPU_ABI", CpuAbiProvider.getCpuAbi());

            // machineInfo and extraInfo are stored as JSON text inside data, not as nested
            // objects, so a reader must parse them a second time.
            data.put("machineInfo", sysInfo.toString());
            // A null or empty userId is sent as an empty string.
            extra.put("UserId", TextUtils.isEmpty(userId) ? "": userId);

            data.put("extraInfo", extra.toString());

        } catch (JSONException e) {
            Logger.e(e.getMessage());
        }

        Map<String, String> body = new HashMap<>();
        body.put("head", header.toString());
        body.put("data", data.toString());

        return body;
    }

    @Override
    public Map<String, String> buildStartInfo() {
        JSONObject header = new JSONObject();
        JSONObject data = new JSONObject();

        try {
            // 填充头部信息
            header.put(VERSION_KEY, "1.0.1");
            header.put("appid", "YOUR_APP_ID");
            header.put("uploadtime", System.currentTimeMillis());
            header.put("isencoded", 0);

            data.put("appname", "网易易盾活体检测SDK");
            data.put("appver", "3.3.6");
            data.put("packagename", "com.netease.nis.alivedetected");
            data.put("open_udid", deviceId);
            data.put("os", Build.VERSION.CODENAME);
            data.put("osVersion", Build.VERSION.RELEASE);
            data.put("device", Build.DEVICE);
            data.put("model", Build.MODEL);

        } catch (JSONException e) {
            Logger.e(e.getMessage());
        }

        Map<String, String> body = new HashMap<>();
        body.put("head", header.toString());
        body.put("data", data.toString());

        return body;
    }

    @Override
    public boolean interceptHandleException(Throwable e) {
        // Returns true when the full stack trace text, including causes, never contains the
        // package prefix, and false when any frame or message does.
        return !Log.getStackTraceString(e).contains(PACKAGE_PREFIX);
    }

    public static class InstanceHolder {
        /**
         * Created when InstanceHolder is first loaded, which happens once, so every getInstance
         * call returns this object.
         */
        private static final JavaCrashReporter instance = new JavaCrashReporter();

        private InstanceHolder() {
        }

        public static JavaCrashReporter getInstance() {
            return instance;
        }
    }
}
