/*
 * Starts a firmware update for the device with the given serial number. execute resolves the
 * device bean and its updater, and lets a DynamicFirmwareUpdater pre-check end the flow. Otherwise
 * it asks DeviceManager to check for firmware and download it, and the result goes to
 * onFirmwareChecked. That method stores the bundle and the filtered firmware list on impl. It then
 * reports an error, reports that no update is needed, or hands the list to impl.startUpdate.
 */
package cn.valsaro.device

import android.util.Log
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.nbnet.NetworkException
import cn.valsaro.commonlibs.route.FirmwareUpdateListener
import cn.valsaro.commonlibs.util.showToast
import cn.valsaro.device.fwupdate.FirmwareBundle
import cn.valsaro.library.bluetooth.dynamic.update.DynamicFirmwareUpdater
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valsaro.logger.NBlog
import java.util.concurrent.CancellationException

/**
 * firmwares is parsed as a JSON array of FirmwareBundle.Firmware, and only each entry's type is
 * used, to pick which bundle firmwares to install.
 */
class StartFirmwareUpdateBlock(
    private val sn: String,
    private val type: Int?,
    private val kitMode: Int,
    private val channel: String?,
    private val listener: FirmwareUpdateListener,
    private val impl: DeviceProviderImpl,
    private val firmwares: String
) {

    suspend fun execute() {
        val deviceBean =
            DeviceManager.getDeviceBeanWithSn(sn)
                ?: NbBluetoothClient.getConnectedDevice()?.let { dev ->
                    if (dev.sn == sn) {
                        dev.createDeviceBean()
                    } else {
                        null
                    }
                }
        val connectedDevice = deviceBean?.connectedDevice
        val updater = connectedDevice?.getOrCreateFirmwareUpdater()
        // A missing bean, connection or updater gives the same error callback (state 0, result -1)
        // with no toast.
        if (deviceBean == null || connectedDevice == null || updater == null) {
            reportUpdateError(listener)
            return
        }
        // A true pre-check result stops the flow here; the dialog listener is given all of the
        // original arguments.
        if (updater is DynamicFirmwareUpdater && updater.preCheckCondition(
                FirmwareUpdateDialogListener(impl, sn, firmwares, kitMode, type, channel, listener)
            )
        ) {
            return
        }

        // A null type defaults to 1 for the check.
        val typeInt = type ?: 1

        DeviceManager.checkFirmwareUpdate(
            sn = sn,
            type = typeInt,
            downloadBin = true,
            forceCheck = true,
            kitMode = kitMode,
            channel = channel
        ) { firmwareBundle, error ->
            onFirmwareChecked(
                impl,
                firmwares,
                listener,
                sn,
                firmwareBundle,
                error,
            )
        }
    }

    private fun reportUpdateError(listener: FirmwareUpdateListener) {
        listener.onUpdate(
            state = 0,
            result = -1,
            firmwareType = "",
            totalProgress = 0,
            currentProgress = 0
        )
    }

    private fun onFirmwareChecked(
        impl: DeviceProviderImpl,
        needUpdateJson: String,
        listener: FirmwareUpdateListener,
        sn: String,
        firmwareBundle: FirmwareBundle?,
        error: Throwable?,
    ) {
        impl.mFirmwareBundle = firmwareBundle
        NBlog.i(
            "FirmwareUpdate",
            "startFirmwareUpdate: firmwareBundle = $firmwareBundle, error = ${Log.getStackTraceString(
                error
            )}"
        )
        // A cancelled check is dropped without notifying the listener.
        if (error is CancellationException) {
            return
        }
        if (error != null) {
            reportUpdateError(listener)
            // NetworkException ignores its own message and uses the update_failed string. Other
            // errors use their message, or that string when the message is null. With a null
            // context no text is resolved and no toast appears.
            val errorMsg = if (error is NetworkException) {
                null
            } else {
                error.message
            } ?: impl.context?.getString(cn.valsaro.device.R.string.update_failed)
            errorMsg?.let {
                AppManager.currentActivity()?.runOnUiThread {
                    impl.context?.let {
                        it.showToast(errorMsg)
                    }
                }
            }
            return
        }

        // Keep only the bundle's bluetooth firmwares whose type was requested
        val fwList = let {
            val fw = Gson().fromJson<List<FirmwareBundle.Firmware>>(
                needUpdateJson,
                object : TypeToken<List<FirmwareBundle.Firmware>>() {}.type
            )
            // Example: requested types [A] and bundle btFirmware types [A, B] leave only A. A null
            // bundle or btFirmware gives a null list.
            firmwareBundle?.btFirmware?.filter { btFirmware ->
                fw.firstOrNull {
                    it.type == btFirmware.type
                } != null
            }
        }

        impl.mFwList = fwList

        NBlog.i("FirmwareUpdate", "startFirmwareUpdate: fwList = $fwList")
        // An empty or null list is reported as success (result 1, progress 100/100) after the
        // up-to-date toast.
        if (fwList.isNullOrEmpty()) {
            AppManager.currentActivity()?.let { activity ->
                activity.runOnUiThread {
                    activity.showToast(activity.getString(cn.valsaro.device.R.string.fw_newest))
                }
            }
            listener.onUpdate(
                state = 0,
                result = 1,
                firmwareType = "",
                totalProgress = 100,
                currentProgress = 100
            )
        } else {
            // fwList is non-empty only when firmwareBundle was non-null, so the !! cannot fail
            // here.
            impl.startUpdate(sn, firmwareBundle!!, fwList, listener)
        }
    }

}
