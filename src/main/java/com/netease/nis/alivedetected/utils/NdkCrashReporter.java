/*
 * Reports native crashes through BaseNdkHandler and tags each report "ndk". The holder class gives
 * one shared instance. init stores the ids and start time and passes the handler a crash directory
 * plus the app's native library directory. buildCrashInfo produces head and data JSON strings,
 * buildStartInfo supplies nothing, and interceptHandleException screens crash text by package and
 * library names.
 */
package com.netease.nis.alivedetected.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.netease.nis.basesdk.Logger;
import com.netease.nis.crashreport.BaseNdkHandler;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class NdkCrashReporter extends BaseNdkHandler {

    private static final String PACKAGE_PREFIX = "com.netease.nis.alivedetected.";

    private String userId;
    private String deviceId;
    private long startTime;

    private boolean initialized = false;

    private NdkCrashReporter() {
    }

    public static NdkCrashReporter getInstance() {
        return InstanceHolder.getInstance();
    }

    public void init(String userId, Context context, String deviceId) {
        try{
            // initialized turns true only after initialize returns, so a failed attempt is logged
            // and can be retried.
            if (!initialized) {
                this.userId = userId;
                this.deviceId = deviceId;
                this.startTime = System.currentTimeMillis();

                if (context.getExternalFilesDir("dCrash") != null) {
                    // nativeLibraryDir is the directory holding the installed app's unpacked .so
                    // files, and it is passed along with the crash directory.
                    super.initialize(Objects.requireNonNull(context.getExternalFilesDir("dCrash")).toString(), context.getApplicationInfo().nativeLibraryDir);
                } else {
                    super.initialize(context.getFilesDir().toString(), context.getApplicationInfo().nativeLibraryDir);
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

        try {
            // 填充头部信息
            header.put("version", "1.0.1");
            header.put("appid", "YOUR_APP_ID");
            header.put("uploadtime", System.currentTimeMillis());
            header.put("isencoded", 0);

            data.put("appname", "网易易盾活体检测SDK");
            data.put("version", "3.3.6");
            data.put("packagename", "com.netease.nis.alivedetected");
            data.put("tag", "ndk");
            data.put("exceptiontype", "exception");
            // crashInfo is stored as given; machineInfo and extraInfo below are JSON text, not
            // nested objects.
            data.put("crashinfo", crashInfo);

            sysInfo.put("OS", Build.VERSION.CODENAME);
            sysInfo.put("OSVERSION", Build.VERSION.RELEASE);
            sysInfo.put("STARTTIME", startTime);
            sysInfo.put("CRASHTIME", System.currentTimeMillis());
            // Before init, deviceId is null and startTime is 0; a null value makes org.json drop
            // the DEVICEID key.
            sysInfo.put("DEVICEID", deviceId);
            sysInfo.put("FINGERPRINT", Build.FINGERPRINT);
            sysInfo.put("MANUFACTURER", Build.MANUFACTURER);
            sysInfo.put("DEVICE", Build.DEVICE);
            sysInfo.put("MODEL", Build.MODEL);
            sysInfo.put("CPU_ABI", CpuAbiProvider.getCpuAbi());

            data.put("machineInfo", sysInfo.toString());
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
        // Returns an empty immutable map, so there is no start payload for native crashes.
        return Collections.emptyMap();
    }

    @Override
    public boolean interceptHandleException(String message) {
        // True only when the message contains none of the package prefix, libnenn.so or
        // libalive_detected.so; a single match returns false.
        return !message.contains(PACKAGE_PREFIX) &&
                !message.contains("libnenn.so") &&
                !message.contains("libalive_detected.so");
    }

    public static class InstanceHolder {
        /**
         * Built once when the holder class loads.
         */
        private static final NdkCrashReporter instance = new NdkCrashReporter();

        private InstanceHolder() {
        }

        public static NdkCrashReporter getInstance() {
            return instance;
        }
    }
}
