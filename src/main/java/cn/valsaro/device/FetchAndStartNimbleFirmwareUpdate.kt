/*
 * Prepares and starts a multi-part firmware update for a device found by serial number. It finds
 * the device, loads its update config, parses the JSON part list, downloads each part's binary and
 * builds a firmware bundle. The bundle then goes to either the camera update path or the regular
 * update path. Any failure before that point goes to the listener through reportUpdateError, and
 * the function returns. The updater's pre-check can also stop the flow; a positive dialog click
 * then restarts it through startNimbleFirmwareUpdate.
 */
package cn.valsaro.device

import android.content.DialogInterface

import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.route.FirmwareUpdateListener
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.dynamic.config
import cn.valsaro.device.fwupdate.NimbleSubFirmware
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.config.FirmwareUpdateConfig
import cn.valsaro.library.bluetooth.dynamic.update.DynamicFirmwareUpdater
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.tools.util.StringUtils

import com.bytedance.applog.tracker.Tracker
import com.google.gson.Gson
import com.valsaro.logger.NBlog

suspend fun DeviceProviderImpl.fetchAndStartNimbleFirmwareUpdate(sn: String, firmwareData: String, channel: String?, listener: FirmwareUpdateListener) {
    // A known bean is used as is; otherwise the connected Bluetooth device is used only when its
    // sn equals the requested one, else the bean is null.
    val deviceBean: DeviceBean? = DeviceManager.getDeviceBeanWithSn(sn).run {
        if (this == null) {
            NbBluetoothClient.connectedDevice?.let {
                if (it.sn == sn) {
                    it.createDeviceBean()
                } else {
                    null
                }
            }
        } else {
            this
        }
    }
    val connectedDevice = deviceBean?.connectedDevice
    val firmwareUpdater = connectedDevice?.getOrCreateFirmwareUpdater()
    // The device, its connection and its updater must all exist, because the steps below use each
    // of them.
    if (deviceBean == null || connectedDevice == null || firmwareUpdater == null) {
        reportUpdateError(listener)
        return
    }

    // 加载固件升级配置
    val firmwareUpdateConfig = deviceBean.config?.let { dynamicConfig ->
        DynamicConfigManager.instance.loadDeviceConfigWithName(
            dynamicConfig, "device_firmware_update_v2", deviceBean.wnumber, FirmwareUpdateConfig::class.java
        ) ?: DynamicConfigManager.instance.loadDeviceConfigWithName(
            dynamicConfig, "device_firmware_update", deviceBean.wnumber, FirmwareUpdateConfig::class.java
        )
    }

    // The value is null when the bean has no config or neither config name loads; the v2 name is
    // tried before the older one.
    if (firmwareUpdateConfig == null) {
        reportUpdateError(listener)
        return
    }

    // 检测
    if (firmwareUpdater is DynamicFirmwareUpdater) {
        val onClickListener = DialogInterface.OnClickListener { dialog, which ->
            Tracker.onClick(dialog, which)
            if (which == DialogInterface.BUTTON_POSITIVE) {
                startNimbleFirmwareUpdate(sn, firmwareData, channel, listener)
            }
        }
        // When preCheckCondition returns true, nothing more runs here; the listener passed in
        // reruns the update only on the positive button.
        if (firmwareUpdater.preCheckCondition(onClickListener)) return
    }

    // The string is sanitized before parsing, and a Gson failure becomes null through runCatching
    // instead of throwing.
    val firmwareBeans = StringUtils.sanitizeString(firmwareData).let {
        runCatching { Gson().fromJson(it, NimbleSubFirmware::class.java) }.getOrNull()
    }
    if (firmwareBeans == null || firmwareBeans.partList.isNullOrEmpty()) {
        reportUpdateError(listener)
        return
    }

    // 获取各组件的升级配置
    firmwareBeans.partList?.forEach {
        // Each part gets the strategy config for its partType, or null when updateStrategy is
        // absent.
        it.config = firmwareUpdateConfig.updateStrategy?.getConfig(it.partType)
    }

    // The part list is replaced by whatever downloadNimbleFwBin returns for the configured parts.
    firmwareBeans.partList = DeviceManager.downloadNimbleFwBin(firmwareBeans.partList.orEmpty())

    val firmwareBundle = firmwareBeans.toFirmwareBundle()


    if (firmwareBundle == null) {
        reportUpdateError(listener)
        return
    }
    mFwList = firmwareBundle.mFirmwares
    NBlog.i("startNimbleFirmwareUpdate", "startFirmwareUpdate: fwList = " + firmwareBundle.mFirmwares)

    if (!firmwareBundle.mFirmwares.isNullOrEmpty()) {
        val firmUpdateProgressListener = FirmUpdateProgressListener(listener, sn, this, firmwareBeans)
        // Only the exact channel "wifi_dvr" takes the camera path; null or any other value uses
        // startUpdate.
        if (channel == "wifi_dvr") {
            startCameraUpdate(sn, firmwareBundle, firmwareBundle.mFirmwares!!, firmUpdateProgressListener)
        } else {
            startUpdate(sn, firmwareBundle, firmwareBundle.mFirmwares!!, firmUpdateProgressListener)
        }
    } else {
        // An empty bundle means there is nothing to install, so a toast is shown on the UI thread.
        AppManager.currentActivity()?.let { activity ->
            activity.runOnUiThread {
                ToastUtils.showToast(activity, activity.getString(R.string.fw_newest))
            }
        }
        // This reports status 1 with progress 100 of 100, marking the update as already complete.
        listener.onUpdate(0, 1, "", 100, 100)
    }
}

/**
 * Status -1 with zero progress is the failure signal shared by every early return above.
 */
private fun reportUpdateError(listener: FirmwareUpdateListener) {
    listener.onUpdate(0, -1, "", 0, 0)
}
