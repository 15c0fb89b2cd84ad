/*
 * Picks one vendor keep-alive mechanism for beacon detection and falls back to a scheduled job.
 * start tries MIUI, Huawei barriers, Oppo car link and Vivo car networking in that order, taking
 * at most one. It then registers screen broadcasts and starts KeepAliveJobService when no path
 * marked keep-alive as started and the OS level or battery setting allows it. stop undoes the
 * Xiaomi or Huawei path. The constructor prepares the Xiaomi manager, the Huawei status helper and
 * the screen switch manager, so the helper exists once this singleton has been created.
 */
package cn.valsaro.device.motor.beacon.ble.keepalive;

import android.content.Context;
import android.os.Build;

import cn.valsaro.device.motor.beacon.ble.NBBeaconManager;
import cn.valsaro.device.motor.beacon.ble.huawei.HuaWeiKeepAliveUtils;
import cn.valsaro.device.motor.beacon.ble.xiaomi.XiaoMiKeepAliveManager;

import com.valsaro.libopluscarlink.OppoCarLinkManager;
import com.valsaro.libvivocar.VivoCarManager;

import org.altbeacon.beacon.ScreenSwitchManager;

public class KeepAliveManager {
    /**
     * Set when a wake-up is reported and read through isEverWakeup; nothing here clears it.
     */
    private boolean everWakeup = false;

    public static KeepAliveManager getInstance() {
        return InstanceHolder.sInstance;
    }

    private static class InstanceHolder {
        private static KeepAliveManager sInstance = new KeepAliveManager();
    }

    KeepAliveManager() {
        XiaoMiKeepAliveManager.getInstance();
        // Installs the helper that HuaWeiKeepAliveService and removeBarrier look up in
        // BeaconBarrierManager.
        HuaWeiKeepAliveUtils.getInstance().initHuaweiBarrierStatusHelper();
        ScreenSwitchManager.instance();
    }

    private static final String TAG = "KeepAliveManager";

    public void start(Context context) {
        // Nothing starts, not even screen broadcasts or the job, unless the recently shown beacon
        // device is enabled.
        if (!NBBeaconManager.INSTANCE.isRecentShowBeaconDeviceEnable()) {
            return;
        }
        boolean isStartKeepAlive = false;
        if (XiaoMiKeepAliveManager.isGoodMIUI()) {
            XiaoMiKeepAliveManager.getInstance().start(context);
            isStartKeepAlive = true;
        } else if (HuaWeiKeepAliveUtils.isBeaconSupported()) {
            // The Huawei path leaves isStartKeepAlive false, so the job fallback below can still
            // start on Huawei.
            HuaWeiKeepAliveUtils.getInstance().addBeaconBarrier(context);
        }
        else if (com.valsaro.libopluscarlink.OppoCarLinkManager.Companion.getInstance().isFeatureSupport()){
            OppoCarLinkManager.Companion.getInstance().notifyBluetoothKeyState(false);
            isStartKeepAlive = true;
        }
        else if (VivoCarManager.INSTANCE.isSupportCarNetWorking(context)) {
            // Vivo support counts as started without any further call here.
            isStartKeepAlive = true;
        }
        ScreenSwitchManager.instance().receviceBroadcast(context);

        boolean mIsGoogleEnable = false;
        // Below Android 12 the job is always allowed; from Android 12 it needs the battery
        // setting. Example: Android 12, Huawei ROM, battery disabled gives barriers but no job.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            mIsGoogleEnable = true;
        } else {
            boolean batteryEnable = NBBeaconManager.INSTANCE.isBatteryEnable();
            if (batteryEnable) {
                mIsGoogleEnable = true;
            }
        }

        if (!isStartKeepAlive && mIsGoogleEnable) {
            KeepAliveJobService.startJob(context);
        }
    }

    /**
     * Follows the order of start but has no Vivo branch, so a Vivo-only device reports an empty
     * string.
     */
    public String keepAliveInfo() {
        return XiaoMiKeepAliveManager.isGoodMIUI() ?
                "xiaomi keep alive" :
                (HuaWeiKeepAliveUtils.isBeaconSupported() ?
                "HuaWei keep alive" :
                        (
                                com.valsaro.libopluscarlink.OppoCarLinkManager.Companion.getInstance().isFeatureSupport() ?
                                "Oppo keep alive" : ""
                        )

                );
    }

    /**
     * Oppo and Vivo have nothing to undo here, and the job is not stopped.
     */
    public void stop(Context context) {
        if (XiaoMiKeepAliveManager.isGoodMIUI()) {
            XiaoMiKeepAliveManager.getInstance().stop();
        } else if (HuaWeiKeepAliveUtils.isBeaconSupported()) {
            HuaWeiKeepAliveUtils.getInstance().removeBarrier(context);
        }
    }

    public boolean isEverWakeup() {
        return everWakeup;
    }

    /**
     * Called by HuaWeiKeepAliveService with the matched key when a barrier fires.
     */
    public void uploadWakeupEvent(String label) {
        everWakeup = true;
    }
}
