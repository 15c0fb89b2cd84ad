/*
 * Runs the camera firmware update flow for a device serial number. It first resolves the device
 * bean, the connected device and its updater, and requires camera P2P info. A
 * DynamicFirmwareUpdater may then stop the flow with a precondition dialog. Otherwise it asks
 * DeviceManager for firmware, stores the bundle and the filtered list on DeviceProviderImpl, and
 * then either reports that the firmware is newest or hands off to startCameraUpdate. Failure paths
 * report status -1 to the listener, except cancellation, which returns silently.
 */
package cn.valsaro.device

import android.content.DialogInterface
import android.util.Log
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.nbnet.NetworkException
import cn.valsaro.commonlibs.route.FirmwareUpdateListener
import cn.valsaro.commonlibs.util.showToast
import cn.valsaro.device.fwupdate.FirmwareBundle
import cn.valsaro.library.bluetooth.dynamic.update.DynamicFirmwareUpdater
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.mapcapture.wifiClient
import com.bytedance.applog.tracker.Tracker
import com.google.gson.Gson
import com.valsaro.logger.NBlog
import java.util.concurrent.CancellationException

suspend fun runCameraFirmwareUpdate(
    sn: String,
    impl: DeviceProviderImpl,
    type: Int?,
    listener: FirmwareUpdateListener,
    firmwares: String,
    channel: String?
) {
    // When DeviceManager has no bean, falls back to the currently connected Bluetooth device, but
    // only if its sn matches.
    val deviceBean = DeviceManager.getDeviceBeanWithSn(sn) ?: run {
        val device = NbBluetoothClient.connectedDevice
        if (device?.sn == sn) device.createDeviceBean() else null
    }
    val device = deviceBean?.connectedDevice
    val updater = device?.getOrCreateFirmwareUpdater()
    // If any of the three is missing, the flow ends with onUpdate(0, -1, ...).
    if (deviceBean == null || device == null || updater == null) {
        listener.onUpdate(0, -1, "", 0, 0)
        return
    }
    if (device.wifiClient().cameraP2pInfo == null) {
        impl.saveLog("startCameraFirmwareUpdate: cameraP2pInfo is null, finish")
        listener.onUpdate(0, -1, "", 0, 0)
        return
    }
    if (updater is DynamicFirmwareUpdater) {
        val click = DialogInterface.OnClickListener { dialog, i ->
            Tracker.onClick(dialog, i)
            if (i == DialogInterface.BUTTON_POSITIVE) {
                impl.startCameraFirmwareUpdate(sn, firmwares, type, channel, listener)
            }
        }
        // A true result ends the flow here. A later positive click restarts it through
        // impl.startCameraFirmwareUpdate.
        if (updater.preCheckCondition(click)) return
    }
    // A null type defaults kitMode to 1.
    val kitMode = type ?: 1
    val deviceType = "wifi_dvr"
    DeviceManager.checkFirmwareUpdate(sn, kitMode, true, false, true, null, deviceType) { firmwareBundle, error ->
        impl.mFirmwareBundle = firmwareBundle
        NBlog.i("FirmwareUpdate", "startCameraFirmwareUpdate: firmwareBundle = $firmwareBundle, error = ${Log.getStackTraceString(error)}")
        // Cancellation returns without notifying the listener.
        if (error is CancellationException) return@checkFirmwareUpdate
        if (error != null) {
            listener.onUpdate(0, -1, "", 0, 0)
            // NetworkException messages are replaced by the update_failed string. Other errors
            // show their own message, or that string if the message is null.
            val errorMsg = (if (error is NetworkException) null else error.message)
                ?: impl.context?.getString(R.string.update_failed)
            errorMsg?.let { msg ->
                AppManager.currentActivity()?.runOnUiThread {
                    impl.context?.let { it.showToast(msg) }
                }
            }
            return@checkFirmwareUpdate
        }
        val fwList: List<FirmwareBundle.Firmware> = Gson().fromJson(
            firmwares, NeedUpdateListToken().type
        )
        // Keeps only the bundle's btFirmware entries whose type appears in the requested firmwares
        // JSON. For example, requested types [A] against bundle types [A, B] yields [A].
        val needUpdateList = firmwareBundle?.btFirmware?.filter { firmware ->
            fwList.any { it.type == firmware.type }
        }
        impl.mFwList = needUpdateList
        NBlog.i("FirmwareUpdate", "startCameraFirmwareUpdate: fwList = $needUpdateList")
        // A null bundle or no match counts as up to date and is reported as status 1 with progress
        // 100/100.
        if (needUpdateList.isNullOrEmpty()) {
            AppManager.currentActivity()?.let { activity ->
                activity.runOnUiThread {
                    activity.showToast(activity.getString(R.string.fw_newest))
                }
            }
            listener.onUpdate(0, 1, "", 100, 100)
        } else {
            impl.startCameraUpdate(sn, firmwareBundle, needUpdateList, listener)
        }
    }
}
