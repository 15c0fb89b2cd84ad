/*
 * Drives the firmware-update card for firmware on the "wifi_dvr" update channel.
 * filterBundleResult discards results for another device, failed lookups and bundles holding the
 * version this device ignored. It then narrows the rest to "wifi_dvr" firmwares and passes them to
 * update. Clicking opens a preview, and closing offers to collapse the card for now or ignore this
 * version.
 */
package cn.valsaro.device.motor.viewHolder

import android.content.Context

import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.device.R
import cn.valsaro.device.dynamic.config.getViewEventName
import cn.valsaro.device.dynamic.viewHolder.getDeviceSN
import cn.valsaro.device.fwupdate.FirmwareBundle
import cn.valsaro.device.motor.fwupdate.getIgnoreCaFwID
import cn.valsaro.device.motor.fwupdate.ignoreCaFw
import cn.valsaro.device.motor.fwupdate.showDvrWifiPreview
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.tools.util.collapse

import com.valsaro.lib.dialog.NbAlertDialog
import com.valsaro.logger.NBlog

class DvrWiFiFwUpdateViewHolder(
    context: Context,
    config: CommonViewConfig,
    attachDeviceServerId: Int,
    deviceTag: String
) : CommonFwUpdateViewHolderFilter(context, config, attachDeviceServerId, deviceTag) {
    override val supportForceAlert: Boolean
        get() = true

    /**
     * A forced alert applies when any valid firmware is flagged forceAlert on the "wifi_dvr"
     * channel.
     */
    override fun hasForceAlertTargetFirmware(firmware: FirmwareBundle): Boolean {
        return firmware.validFirmwares.any {
            it.forceAlert && it.config?.updateChannel == "wifi_dvr"
        }
    }

    override fun filterBundleResult(sn: String, bundle: FirmwareBundle?, error: Throwable?) {
        if (sn != this.getDeviceSN()) {
            return
        }

        if (error != null) {
            return
        }

        // Skips the whole bundle if it contains the firmware ID saved by ignoreCaFw for this
        // serial number.
        if (bundle != null && bundle.isContain(getIgnoreCaFwID(sn))) {
            return
        }
        val filter = bundle?.mFirmwares?.filter {
            it.config?.updateChannel == "wifi_dvr"
        }
        // A null bundle gives a null filterBundle, and update still receives it.
        val filterBundle = bundle?.copy(filter)
        NBlog.i("FwUpdateViewHolder", "DvrWiFiFwUpdateViewHolder filter: $filterBundle")
        update(filterBundle)
    }

    override fun getTitle(firmware: FirmwareBundle?): CharSequence {
        // The title always comes from the view config, whatever the firmware. It falls back to an
        // empty string.
        return getString(config.title) ?: ""
    }

    override fun onClick() {
        val firmware = firmwareInfo ?: return
        showDvrWifiPreview(firmware)
    }

    override fun onClickClose() {
        NbAlertDialog.Builder(context)
            .setMessage(R.string.msg_close_fw_update)
            .setPositiveButton(R.string.not_deal_with_temp) { _, _ ->
                view.collapse()
            }
            .setNegativeButton(R.string.ignore_this_version) { _, _ ->
                val sn = this.getDeviceSN()
                val firmware = firmwareInfo
                // The version is ignored only when both the serial number and the firmware are
                // known. The card collapses either way.
                if (sn != null && firmware != null) {
                    ignoreCaFw(sn, firmware)
                }
                view.collapse()
            }
            .setCancelable(true)
            .create()
            .show()

        // Tracked as soon as the dialog opens, before the user picks an option.
        AnalyticsClient.track("click", mapOf(
            "obj_id" to "按钮",
            "btn_nm" to "关闭",
            "cd_nm" to getViewEventName(),
            "pg_id" to "dev"
        ))
    }
}
