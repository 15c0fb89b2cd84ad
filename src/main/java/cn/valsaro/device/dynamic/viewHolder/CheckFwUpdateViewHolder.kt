/*
 * Handles the firmware-update entry for an electric vehicle. checkUpdate shows the firmware bundle
 * cached on the device bean, or runs a live check when there is none. show then picks one outcome:
 * an OTA status dialog, the remote-update view, a firmware or Wi-Fi preview, or the up-to-date
 * notice. A forced background check on attach and each resume refresh the red dot and the
 * "updating" content text.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.nbnet.HttpException
import cn.valsaro.commonlibs.route.DeviceProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.R
import cn.valsaro.device.analyse.trackCustomEventName
import cn.valsaro.device.dynamic.config.CustomSwitcherConfig
import cn.valsaro.device.fwupdate.FirmwareBundle
import cn.valsaro.device.fwupdate.getFirmware
import cn.valsaro.device.fwupdate.showFirmwarePreview
import cn.valsaro.device.fwupdate.showNewest
import cn.valsaro.device.fwupdate.showRemoteUpdate
import cn.valsaro.device.motor.fwupdate.showDvrWifiPreview
import cn.valsaro.device.motor.fwupdate.showWifiPreview
import com.valsaro.lib.dialog.NbAlertDialog
import kotlinx.coroutines.launch

/**
 * 电动车-固件更新
 */
class CheckFwUpdateViewHolder(
    context: Context,
    config: CustomSwitcherConfig,
    deviceServerId: Int,
    deviceTag: String,
) : CommonCheckFwUpdateViewHolder(context, config, deviceServerId, deviceTag) {

    /**
     * A bundle already on the device bean is shown at once; the network check runs only when it is
     * missing.
     */
    override suspend fun checkUpdate(sn: String) {
        val fwb = getDeviceBean()?.getFirmware()
        if (fwb != null) {
            show(fwb)
        } else {
            // 实时检测固件
            val activity = AppManager.currentActivity()
            // The activity is captured before the request so that a callback arriving after the
            // user has left that activity is dropped instead of opening dialogs over another
            // screen.
            DeviceManager.checkFirmwareUpdate(sn, 1, false, false, true, channel = "_channel_all_") { fw, e ->
                if (AppManager.currentActivity() != activity) {
                    return@checkFirmwareUpdate
                }
                if (e != null) {
                    // An HttpException always shows the retry text; any other error shows its own
                    // message, or the retry text when that message is null.
                    val text =
                        if (e is HttpException) context.getString(R.string.retry) else e.message
                            ?: context.getString(R.string.retry)
                    ToastUtils.showToast(context, text)
                } else {
                    show(fw)
                }
            }
        }
    }

    private fun show(fw: FirmwareBundle?) {
        // A null bundle or a count of zero or less falls through to the up-to-date notice; the
        // waiting and processing OTA states take priority over every new-firmware branch.
        if (fw != null && fw.count > 0) {
            if (fw.otaWaiting) {
                NbAlertDialog.Builder(context)
                    .setTitle(R.string.warm_prompt)
                    .setMessage(R.string.msg_ota_wating)
                    .setPositiveButton(R.string.window_know, null)
                    .create().show()
            } else if (fw.otaProcessing) {
                NbAlertDialog.Builder(context)
                    .setTitle(R.string.title_ota_pushed)
                    .setMessage(R.string.msg_ota_pushed)
                    .setPositiveButton(R.string.window_know, null)
                    .create().show()
            } else {
                if (fw.newCountCamera > 0) {
                    // With new camera firmware, an upgrade still in progress goes straight to the
                    // remote-update view before any preview is shown.
                    if (fw.hasRemoteFirmware() && isRemoteFirmwareUpdating()) {
                        trackCustomEventName(
                            "veh_more_info_click",
                            "点击处于【升级中】的检查固件更新入口",
                            getDeviceBean()
                        )
                        showRemoteUpdate(fw)
                        return
                    }
                    if (fw.newCount > 0) {
                        showFirmwarePreview(fw)
                    }
                    // This runs after a possible firmware preview, so a Wi-Fi preview can follow
                    // it.
                    if (noFwOther(fw)) return
                } else {
                    if (noFwOther(fw)) return
                    showNewest(fw.showSuitTip) // 固件已最新
                }
            }
        } else {
            showNewest(fw?.showSuitTip) // 固件未知或已最新
        }
    }

    /**
     * Returns true only when it has shown a preview; wifi channel firmware is checked before
     * wifi_dvr, and a null bundle or list returns false.
     */
    private fun noFwOther(fw: FirmwareBundle?): Boolean {
        if (fw?.mFirmwares?.filter { it.config?.updateChannel == "wifi" }
                ?.isNotEmpty() == true) {
            showWifiPreview(fw)
            return true
        }
        if (fw?.mFirmwares?.filter { it.config?.updateChannel == "wifi_dvr" }
                ?.isNotEmpty() == true) {
            showDvrWifiPreview(fw)
            return true
        }
        return false
    }

    override fun checkOnViewAttachedToWindow() {
        // The callback ignores both the result and the error and only refreshes the red dot and
        // content text once the forced check ends.
        scope().launch {
            getDeviceSN()?.let { sn ->
                DeviceManager.checkFirmwareUpdate(
                    sn,
                    1,
                    false,
                    forceCheck = true,
                    channel = "_channel_all_"
                ) { _, _ ->
                    updateRedDotVisible()
                    updateContentText()
                }
            }
        }
    }

    private fun isRemoteFirmwareUpdating(): Boolean {
        val completionTime = (ProviderManager.getProvider("/device/provider") as DeviceProvider)
            .getFirmwareUpgradeCompletionTime()
        // True only while the stored completion time is ahead of now: a time 5000 ms ahead gives
        // 5000 > 0, while a time equal to now or already past gives false.
        return completionTime - System.currentTimeMillis() > 0
    }

    private fun updateContentText() {
        val fw = getDeviceBean()?.getFirmware()
        if (fw != null && fw.hasRemoteFirmware() && isRemoteFirmwareUpdating()) {
            setContent(context.getString(R.string.firmwareUpdating))
        } else {
            setContent("")
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    override fun onLifecycleResume() {
        // Re-evaluated on resume because the completion time may have passed while the screen was
        // hidden.
        super.onLifecycleResume()
        updateContentText()
    }
}
