/*
 * Runs as the foreground service that the pending intent from HuaWeiKeepAliveUtils starts when one
 * of its beacon barriers fires. On each start it checks platform support and asks the barrier
 * status helper held by BeaconBarrierManager whether the intent carries a valid status, and for
 * its label. It then looks that label up among the labels recorded when the barriers were added.
 * On a match it tells a running NBBeaconService that the region was entered and reports the
 * matched key to KeepAliveManager. Every path returns the base class's code, so an early exit
 * never changes restart behaviour.
 */
package cn.valsaro.device.motor.beacon.ble.huawei;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.valsaro.device.motor.beacon.BeaconBarrierManager;
import cn.valsaro.device.motor.beacon.ble.NBBeaconService;
import cn.valsaro.device.motor.beacon.ble.NBForegroundNotification;
import cn.valsaro.device.motor.beacon.ble.keepalive.KeepAliveManager;

import com.valsaro.device.keepalive.IBarrierStatusHelper;
import com.valsaro.logger.NBlog;

import java.util.HashMap;
import java.util.Map;

public class HuaWeiKeepAliveService extends Service {

    private static final String TAG = "HuaWeiKeepAliveService";

    @Override
    public void onCreate() {
        super.onCreate();
        NBlog.i(TAG, "onCreate");
        // The foreground notification is requested here and again at the top of onStartCommand,
        // before any early return, so every start keeps it.
        NBForegroundNotification.INSTANCE.startFromService(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int returnCode = super.onStartCommand(intent, flags, startId);
        NBForegroundNotification.INSTANCE.startFromService(this);
        if (!HuaWeiKeepAliveUtils.isBeaconSupported()) {
            return returnCode;
        }

        if (intent == null) {
            return returnCode;
        }

        // The helper is installed by HuaWeiKeepAliveUtils.initHuaweiBarrierStatusHelper, which the
        // KeepAliveManager constructor calls; if that reflective creation failed, none was set.
        IBarrierStatusHelper barrierStatus = BeaconBarrierManager.getInstance().getBarrierStatus();
        if (barrierStatus == null) {
            return returnCode;
        }
        boolean valid = barrierStatus.isBarrierStatusValid(intent);

        if (!valid) {
            return returnCode;
        }

        String barrierLabel = barrierStatus.getBarrierLabel(intent);

        if (barrierLabel == null) {
            return returnCode;
        }

        // The map goes from HUAWEI_BEACON_KEY_01/02 to each registered label, so it is searched by
        // value to recover which key fired; for example, the label built from beacon 01's ID
        // yields HUAWEI_BEACON_KEY_01.
        HashMap<String, String> labelMap = HuaWeiKeepAliveUtils.getInstance().getCurrentBarrierLabels();

        String mKey = null;
        boolean discovered = false;

        if (null != labelMap) {
            for (Map.Entry<String, String> entry : labelMap.entrySet()) {
                if (barrierLabel.equals(entry.getValue())) {
                    discovered = true;
                    mKey = entry.getKey();
                    break;
                }
            }
        }

        NBlog.i(TAG, "onStartCommand: discovered: " + discovered + ", key: " + mKey);

        if (discovered) {
            // The beacon service may not be running; the wake-up is reported even when it is null.
            NBBeaconService mService = NBBeaconService.Companion.getService();
            if (mService != null) {
                mService.didEnterRegion();
                NBlog.i(TAG, "onStartCommand: didEnterRegion");
            }
            KeepAliveManager.getInstance().uploadWakeupEvent(mKey);
        }

        return returnCode;
    }

    @Override
    public boolean onUnbind(Intent intent) {

        return super.onUnbind(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns no binder, so clients use this service only through start requests.
        return null;
    }

}
