/*
 * Drives the Wi-Fi firmware update card on top of CommonFwUpdateViewHolder2. The update check
 * wraps the callback-based DeviceManager.checkFirmwareUpdate, restricted to the "wifi" channel, in
 * a suspend call. A result containing the stored ignored Wi-Fi firmware ID is reported as no
 * update. Clicking previews the loaded firmwareInfo. Closing offers to collapse the card for now
 * or to ignore this version through ignoreWifiFw.
 */
package cn.valsaro.device.motor.viewHolder

import android.content.Context
import android.util.Log

import cn.valsaro.device.DeviceManager
import cn.valsaro.device.dynamic.viewHolder.getDeviceSN
import cn.valsaro.device.dynamic.viewHolder.scope
import cn.valsaro.device.fwupdate.FirmwareBundle
import cn.valsaro.device.motor.fwupdate.getIgnoreWifiFwID
import cn.valsaro.device.motor.fwupdate.ignoreWifiFw
import cn.valsaro.device.motor.fwupdate.showWifiPreview
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.tools.util.collapse

import com.valsaro.lib.dialog.NbAlertDialog

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * wifi update view holder
 */
class WiFiFwUpdateViewHolder(context: Context, config: CommonViewConfig, attachDeviceServerId: Int, deviceTag: String) :
    CommonFwUpdateViewHolder2(context, config, attachDeviceServerId, deviceTag) {

    override val supportForceAlert: Boolean = true

    init {
        Log.d("FwUpdateViewHolder", "WiFiFwUpdateViewHolder")
    }

    override fun hasForceAlertTargetFirmware(firmware: FirmwareBundle): Boolean {
        return firmware.validFirmwares.any {
            // Only forced firmware whose config names the "wifi" update channel counts, and a null
            // config fails the test.
            it.forceAlert && it.config?.updateChannel == "wifi"
        }
    }

    override suspend fun checkUpdateImpl(sn: String): FirmwareBundle? {
        Log.d("WiFiFwUpdateViewHolder", "checkUpdateImpl: ")
        // The coroutine stays suspended until the callback below resumes it, so every callback
        // path must resume exactly once.
        return suspendCancellableCoroutine { cont ->
            scope().launch {
                // The callback runs inside a coroutine launched from scope(), separate from the
                // suspended caller.
                DeviceManager.checkFirmwareUpdate(
                    sn, 2, false, channel = "wifi"
                ) { data, e ->
                    // an ignored wifi firmware resumes with null, as if no update was found
                    if (data != null && data.ID.isNotEmpty() && data.isContain(getIgnoreWifiFwID(sn))) {
                        // The return stops the code below from resuming the continuation a second
                        // time.
                        cont.resume(null)
                        return@checkFirmwareUpdate
                    }
                    // A null error with null data resumes with null, which the caller sees as no
                    // update.
                    if (e == null) {
                        cont.resume(data)
                    } else {
                        // The error is rethrown from checkUpdateImpl to its suspended caller.
                        cont.resumeWithException(e)
                    }
                }
            }
        }
    }

    override fun onClick() {
        val firmInfo = firmwareInfo ?: return
        showWifiPreview(firmInfo)
    }

    override fun onClickClose() {
        NbAlertDialog.Builder(context)
            .setMessage(cn.valsaro.device.R.string.msg_close_fw_update)
            .setPositiveButton(cn.valsaro.device.R.string.not_deal_with_temp) { _, _ ->
                view.collapse()
            }
            .setNegativeButton(cn.valsaro.device.R.string.ignore_this_version) { _, _ ->
                val sn = getDeviceSN()
                val firmInfo = firmwareInfo
                if (sn != null && firmInfo != null) {
                    // The version is only ignored when both the serial and firmware info are
                    // known, but the card collapses regardless.
                    ignoreWifiFw(sn, firmInfo)
                }
                view.collapse()
            }
            .setCancelable(true)
            .create()
            .show()
    }

}
