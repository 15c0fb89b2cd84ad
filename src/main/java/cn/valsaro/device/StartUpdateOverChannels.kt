/*
 * Prepares each requested channel before starting the firmware update. The only channel it acts on
 * is "wifi", which must connect; other names are skipped. fu.startUpdate runs only after every
 * channel in the set has passed.
 */
package cn.valsaro.device

import kotlinx.coroutines.launch

import cn.valsaro.device.dynamic.viewHolder.scope

import android.app.Activity
import android.content.DialogInterface
import android.util.Log

import cn.valsaro.commonlibs.route.FirmwareUpdateListener
import cn.valsaro.device.appWidget.log
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.firmware.FirmwareUpdater

import com.bytedance.applog.tracker.Tracker

// 尝试连接 wifi 成功后升级。遇到 connect failed 进行询问重试之类的逻辑。
suspend fun DeviceProviderImpl.startUpdateOverChannels(
    cs: Set<String>,
    fu: FirmwareUpdater,
    dev: NbBluetoothDevice,
    activity: Activity,
    listener: FirmwareUpdateListener
) {
    log("channels: $cs")
    for (c in cs) {
        when (c) {
            "wifi" -> {
                log("连接wifi")
                try {
                    createWifiConnect(dev)
                } catch (e: Throwable) {
                    log("WiFi 连接失败，${Log.getStackTraceString(e)}")
                    // On a failed connect the function returns without updating. When the
                    // exception is WifiNotEnableException, no dialog appears and the listener is
                    // not called.
                    if (e !is DeviceProviderImpl.WifiNotEnableException) {
                        showWifiConnectFailed(activity) { dialog, result ->
                            Tracker.onClick(dialog, result)
                            when (result) {
                                // Negative reports status -2002; positive relaunches this function
                                // in the activity scope and retries every channel from the start.
                                DialogInterface.BUTTON_NEGATIVE -> listener.onUpdate(0, -2002, "", 0, 0)
                                DialogInterface.BUTTON_POSITIVE -> activity.scope().launch { startUpdateOverChannels(cs, fu, dev, activity, listener) }
                            }
                        }
                    }
                    return
                }
            }
        }
    }
    fu.startUpdate()
}
