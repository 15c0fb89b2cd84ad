/*
 * Registers two Huawei beacon barriers for the most recently shown vehicle, removes them, and
 * decides whether the Huawei path applies at all. addBeaconBarrier checks platform and scan
 * permission and gets the vehicle SN from the device database, using the MAC held by
 * NBBeaconManager. It turns the SN into two beacon IDs and registers each with a reflectively
 * created IBeaconBarrier whose trigger is a pending intent to HuaWeiKeepAliveService. The
 * resulting labels are kept in a map that the service later searches. The barrier status helper is
 * also created by reflection and handed to BeaconBarrierManager, where the service and
 * removeBarrier fetch it.
 */
package cn.valsaro.device.motor.beacon.ble.huawei;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import cn.valsaro.commonlibs.base.NBAppConfig;
import cn.valsaro.device.db.Device;
import cn.valsaro.device.db.DeviceDbHelper;
import cn.valsaro.device.motor.beacon.BeaconBarrierManager;
import cn.valsaro.device.motor.beacon.ble.NBBeaconManager;
import cn.valsaro.tools.util.RomUtils;

import com.valsaro.device.keepalive.IBarrierStatusHelper;
import com.valsaro.device.keepalive.IBeaconBarrier;
import com.valsaro.logger.NBlog;

import java.lang.reflect.Constructor;
import java.util.HashMap;

public class HuaWeiKeepAliveUtils {

    private static final String TAG = "HuaWeiKeepAliveUtils";

    private Context mContext;
    /**
     * Built on the first call that passes all checks and reused afterwards, so both barriers and
     * later registrations share one intent.
     */
    PendingIntent mPendingIntent;
    private String mSn;

    // HUAWEI
    public static final String DISCOVER_BARRIER_LABEL = "discover_beacon_barrier_label_";
    /**
     * Keys of currentBarrierLabels; HuaWeiKeepAliveService reports the matched key to
     * KeepAliveManager.
     */
    public static final String HUAWEI_BEACON_KEY_01 = "HUAWEI_BEACON_KEY_01";
    public static final String HUAWEI_BEACON_KEY_02 = "HUAWEI_BEACON_KEY_02";

    /**
     * Key to label for the barriers last registered; each complete registration overwrites both
     * entries.
     */
    private HashMap<String, String> currentBarrierLabels;

    public static HuaWeiKeepAliveUtils getInstance() {
        return InstanceHolder.sInstance;
    }

    private static class InstanceHolder {
        /**
         * The holder defers creation until getInstance is first called, and class initialization
         * runs that creation once.
         */
        private static HuaWeiKeepAliveUtils sInstance = new HuaWeiKeepAliveUtils();
    }

    public HuaWeiKeepAliveUtils() {
        currentBarrierLabels = new HashMap<>();
    }

    // beacon id fixed data
    private static final String STATIC_DATA_HUAWEI_BEACON_01 = "420101020304";
    /**
     * Fixed suffixes appended after the hex form of the SN; they make the two beacon IDs differ
     * for the same vehicle.
     */
    private static final String STATIC_DATA_HUAWEI_BEACON_02 = "420201020304";

    public void addBeaconBarrier(Context context) {

        if (!isBeaconSupported()) {
            log(TAG, "addBeaconBarrier: device not supported");
            return;
        }

        if (context == null) {
            log(TAG, "addBeaconBarrier: context is null");
            return;
        }
        // From Android 12 (S) beacon scanning needs BLUETOOTH_SCAN, while older releases need fine
        // location instead; either missing permission ends the call before anything is registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            int scanCheckPermission = ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN);
            if (scanCheckPermission != PackageManager.PERMISSION_GRANTED) {
                NBlog.i(TAG, "setScanConfig: BLUETOOTH_SCAN not granted");
                return;
            }
        } else {
            int locationCheckResult = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
            if (locationCheckResult != PackageManager.PERMISSION_GRANTED) {
                log(TAG, "addBeaconBarrier: ACCESS_FINE_LOCATION not granted");
                return;
            }
        }


        // 当前车辆准备打开的围栏需要使用车辆的SN作为 beaconID 的计算因子 get recent show sn
        String currentDeviceSN = getRecentStoredSn();

        if (currentDeviceSN == null) {
            log(TAG, "addBeaconBarrier: current device sn is null.");
            return;
        }
        log(TAG, "addBeaconBarrier: check done. sn: " + currentDeviceSN);
        if (mPendingIntent == null) {
            mPendingIntent = getPendingIntent(context);
        }

        // 两个围栏使用同一 SN 与不同的固定数据生成各自的 beaconID
        IBeaconBarrier BAT_BEACON_01 = initBeaconBarrierInstance();
        if (BAT_BEACON_01 == null) {
            return;
        }
        // Example: SN "A1" gives "41" then "31", so the ID is "4131" followed by
        // STATIC_DATA_HUAWEI_BEACON_01.
        String beaconKey01 = convertSN2BeaconID(currentDeviceSN, STATIC_DATA_HUAWEI_BEACON_01);
        String discoverBeaconLabel1 = DISCOVER_BARRIER_LABEL + beaconKey01;
        BAT_BEACON_01.register(context, mPendingIntent, beaconKey01, discoverBeaconLabel1);

        IBeaconBarrier BAT_BEACON_02 = initBeaconBarrierInstance();
        // A failure here returns after the first barrier is registered and before either label is
        // stored.
        if (BAT_BEACON_02 == null) {
            return;
        }
        String beaconKey02 = convertSN2BeaconID(currentDeviceSN, STATIC_DATA_HUAWEI_BEACON_02);
        String discoverBeaconLabel2 = DISCOVER_BARRIER_LABEL + beaconKey02;
        BAT_BEACON_02.register(context, mPendingIntent, beaconKey02, discoverBeaconLabel2);

        // Labels are stored only after both registrations; HuaWeiKeepAliveService matches incoming
        // intents against them.
        currentBarrierLabels.put(HUAWEI_BEACON_KEY_01, discoverBeaconLabel1);
        currentBarrierLabels.put(HUAWEI_BEACON_KEY_02, discoverBeaconLabel2);
    }

    /**
     * 通过反射初始化信标围栏实现类，失败时返回 null。
     */
    private IBeaconBarrier initBeaconBarrierInstance() {
        IBeaconBarrier beaconBarrier;
        try {
            // Each call builds a fresh instance, so the two barriers use separate objects; a
            // missing class or constructor makes addBeaconBarrier return early.
            Class<?> loadClass = Class.forName("com.valsaro.device.beacon.huaweikeepalive.HuaWeiBeaconBarrier");
            Constructor<?> constructor = loadClass.getDeclaredConstructor();
            constructor.setAccessible(true);

            beaconBarrier = (IBeaconBarrier) constructor.newInstance();
        } catch (Exception e) {
            beaconBarrier = null;
            e.printStackTrace();
        }

        return beaconBarrier;
    }

    /**
     * Loads the status helper class by name and installs it in BeaconBarrierManager; on any
     * exception the stack trace is printed and nothing is installed.
     */
    public void initHuaweiBarrierStatusHelper() {
        try {
            Class<?> loadClass = Class.forName("com.valsaro.device.beacon.huaweikeepalive.HuaweiBarrierStatusHelper");
            Constructor<?> constructor = loadClass.getDeclaredConstructor();
            constructor.setAccessible(true);

            IBarrierStatusHelper barrierStatusHelper = (IBarrierStatusHelper) constructor.newInstance();
            BeaconBarrierManager.getInstance().setBarrierStatus(barrierStatusHelper);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // The intent starts HuaWeiKeepAliveService as a foreground service
    private PendingIntent getPendingIntent(Context context) {
        Intent intent = new Intent(context, HuaWeiKeepAliveService.class);
        // FLAG_MUTABLE lets whoever fires the intent fill in its fields, and the service's helper
        // reads the barrier data from the delivered intent; FLAG_UPDATE_CURRENT updates an
        // existing intent with request code 0 rather than making another.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
        return PendingIntent.getForegroundService(context, 0, intent, flags);
    }

    /**
     * Each char becomes its hex code without padding, so widths vary: a newline (10) gives "a"
     * while 'A' (65) gives "41". The SN must not be null; addBeaconBarrier checks this first.
     */
    String convertSN2BeaconID(String sn, String staticData) {
        String beaconID = "";
        for (int i = 0; i < sn.length(); i++) {
            char currentChar = sn.charAt(i);
            beaconID = beaconID + Integer.toHexString(currentChar);
        }
        beaconID = beaconID + staticData;
        return beaconID;
    }

    /**
     * Returns the live map itself; HuaWeiKeepAliveService iterates it on each start.
     */
    public HashMap<String, String> getCurrentBarrierLabels() {
        return currentBarrierLabels;
    }

    public void removeBarrier(Context context) {
        if (!isBeaconSupported()) {
            log(TAG, "removeBarrier: device not supported");

            return;
        }

        log(TAG, "removeBarrier: start.");

        IBarrierStatusHelper barrierStatusHelper = BeaconBarrierManager.getInstance().getBarrierStatus();

        if (barrierStatusHelper == null) {
            return;
        }
        // Deletion goes through the status helper; currentBarrierLabels and mPendingIntent are
        // left as they are.
        barrierStatusHelper.deleteAllBarriers(context);
    }

    private String getRecentStoredSn() {
        // A MAC with no matching database row yields null, which stops addBeaconBarrier.
        String recentShowBeaconDeviceMac = NBBeaconManager.INSTANCE.getRecentShowBeaconDeviceMac();
        Device device = DeviceDbHelper.getInstance().queryByMac(recentShowBeaconDeviceMac);
        if (device != null) {
            return device.getSn();
        }
        return null;
    }

    /**
     * Overseas builds are excluded first; otherwise support depends only on the ROM being Huawei.
     */
    public static boolean isBeaconSupported() {
        if (NBAppConfig.INSTANCE.isOverseas()) {
            return false;
        }
        if (RomUtils.isHuawei()) {
            return true;
        }
        return false;
    }

    private void log(String tag, String msg) {
        NBlog.i(tag, msg);
    }
}
