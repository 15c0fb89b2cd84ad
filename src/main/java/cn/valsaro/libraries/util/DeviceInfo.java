/*
 * Reports facts about the phone and its settings: locale language and country, hardware
 * identifiers, a hashed device id, ROM and orientation checks, full-screen toggling and the status
 * bar height. getDeviceUniqueId gathers the identifier getters and hashes their concatenation with
 * Md5Util. The language tests all compare the code from getLanguage2, which the byte formatter in
 * this package also uses to choose a separator.
 */
package cn.valsaro.libraries.util;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.UUID;

public class DeviceInfo {
    /**
     * ISO language code of the default locale, such as "fr"; region is ignored, so zh_CN and zh_TW
     * both give "zh".
     */
    public static String getLanguage2() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCountry2() {
        return Locale.getDefault().getCountry();
    }

    /**
     * 拼接imei、wifiMac、蓝牙MAC地址、Android ID、Serial，算MD5，作为手机唯一标识
     *
     * @param context
     * @return
     */
    public static String getDeviceUniqueId(Context context) {
        String imei = getImei(context);
        String wifiMacAddress = getWifiMacAddress(context);
        String bluetoothAddress = getBluetoothAddress(context);
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String serial = Build.SERIAL;
        String uuid = generateUuid(context);
        // String concatenation writes a null part as the text "null", so totalId is never null and
        // its MD5 is returned unless hashing itself fails. Only then are the fallbacks tried, and
        // the last one is a fresh random UUID that changes on each call.
        String totalId = imei + wifiMacAddress + bluetoothAddress + androidId + serial;
        String md5 = Md5Util.md5(totalId);
        if (md5 != null) {
            return md5;
        } else if (imei != null) {
            return imei;
        } else if (wifiMacAddress != null) {
            return wifiMacAddress;
        } else if (bluetoothAddress != null) {
            return bluetoothAddress;
        } else {
            return uuid;
        }
    }

    /**
     * 手机的WIFI MAC地址
     *
     * @param context
     * @return
     */
    public static String getWifiMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }

    /**
     * 手机的IMEI
     *
     * @param context
     * @return
     */
    public static String getImei(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without READ_PHONE_STATE, or if the call throws SecurityException, an empty string is
        // returned rather than null, so it still joins the concatenated id.
        boolean permission = (PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE));
        if (!permission) {
            return "";
        } else {
            try {
                return tm.getDeviceId();
            } catch (SecurityException e) {
                return "";
            }
        }
    }

    /**
     * 该手机蓝牙MAC地址
     *
     * @return
     */
    public static String getBluetoothAddress(Context context) {
        String bluetoothAddress = null;
        // Null when the Bluetooth service or its adapter is not available.
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (null != bluetoothManager) {
            BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
            if (null != bluetoothAdapter) {
                bluetoothAddress = bluetoothAdapter.getAddress();
            }
        }
        return bluetoothAddress;
    }

    /**
     * 生成标识
     *
     * @return
     */
    public static String generateUuid(Context context) {
        // The context is not used; each call returns a new random value.
        return UUID.randomUUID().toString();
    }

    public static boolean isMiui() {
        // MIUI is detected by a non-empty value of its version property. Any reflection failure
        // gives the empty default, which reads as not MIUI.
        String miuiVersion = getSystemProperty("ro.miui.ui.version.name", "");
        return !TextUtils.isEmpty(miuiVersion);
    }

    public static boolean isPortrait(Context context) {
        // Any orientation other than landscape, including an undefined one, counts as portrait.
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 设置全屏
     */
    public static void setFullScreen(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 退出全屏
     */
    public static void exitFullScreen(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 获取状态条的高度
     *
     * @return height
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the platform dimension by name; getIdentifier returns 0 when it is absent,
        // which leaves the height at 0.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = 0;
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    private static String getSystemProperty(String propName, String defaultValue) {
        try {
            // SystemProperties is not part of the public SDK, so it is reached through reflection.
            // get is static, so the receiver passed to invoke is ignored. Any failure falls back
            // to defaultValue.
            Class systemPropClass = Class.forName("android.os.SystemProperties");
            Method getMethod = systemPropClass.getMethod("get", new Class[]{String.class, String.class});
            String value = (String) getMethod.invoke(systemPropClass, new Object[]{propName, defaultValue});
            return value;
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    public static boolean isChinese() {
        // endsWith on a two-letter code acts as an exact match; the language checks below work the
        // same way with their own codes.
        if (getLanguage2().endsWith("zh"))
            return true;
        else
            return false;
    }

    public static boolean isEnglish() {
        if (getLanguage2().endsWith("en"))
            return true;
        else
            return false;
    }

    public static boolean isGerman() {
        if (getLanguage2().endsWith("de"))
            return true;
        else
            return false;
    }

    public static boolean isRussian() {
        if (getLanguage2().endsWith("ru"))
            return true;
        else
            return false;
    }

    public static boolean isFrench() {
        if (getLanguage2().endsWith("fr"))
            return true;
        else
            return false;
    }

    public static boolean isPortuguese() {
        if (getLanguage2().endsWith("pt"))
            return true;
        else
            return false;
    }

    public static boolean isUkrainian() {
        if (getLanguage2().endsWith("uk"))
            return true;
        else
            return false;
    }

    public static boolean isSpanish() {
        if (getLanguage2().endsWith("es"))
            return true;
        else
            return false;
    }

    public static boolean isKorean() {
        if (getLanguage2().endsWith("ko"))
            return true;
        else
            return false;
    }

    public static boolean isPolish() {
        if (getLanguage2().endsWith("pl"))
            return true;
        else
            return false;
    }

    public static boolean isGreek() {
        if (getLanguage2().endsWith("el"))
            return true;
        else
            return false;
    }

    public static boolean isItalian() {
        if (getLanguage2().endsWith("it"))
            return true;
        else
            return false;
    }

    public static boolean isArabic() {
        if (getLanguage2().endsWith("ar"))
            return true;
        else
            return false;
    }

    /**
     * These three getters return the Build fields as they are.
     */
    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return android.os.Build.MODEL;
    }

    public static String getBrand() {
        return android.os.Build.BRAND;
    }
}
