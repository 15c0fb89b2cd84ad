package cn.valsaro.device.motor.beacon.ble.xiaomi;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import cn.valsaro.device.motor.beacon.ble.keepalive.LocalForegroundService;

/**
 * The MIUI keep-alive path: on a Xiaomi phone running MIUI the local foreground service keeps the
 * process alive; stop sends the broadcast that ends it.
 */
public class XiaoMiKeepAliveManager {
    private static final XiaoMiKeepAliveManager INSTANCE = new XiaoMiKeepAliveManager();
    private Context context;

    public static XiaoMiKeepAliveManager getInstance() {
        return INSTANCE;
    }

    /** A Xiaomi phone that reports its MIUI version. */
    public static boolean isGoodMIUI() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER)
                && !TextUtils.isEmpty(systemProperty("ro.miui.ui.version.name"));
    }

    public void start(Context context) {
        this.context = context.getApplicationContext();
        this.context.startForegroundService(new Intent(this.context, LocalForegroundService.class));
    }

    public void stop() {
        if (context != null) {
            context.sendBroadcast(new Intent("stop_keep_alive").setPackage(context.getPackageName()));
        }
    }

    private static String systemProperty(String key) {
        try {
            return (String) Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class).invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
