/*
 * Drives the TFT firmware update card on top of CommonFwUpdateViewHolder2: the update check goes
 * through checkTftUpdate, and any valid firmware flagged forceAlert counts as a forced alert.
 * Clicking previews the loaded firmwareInfo. Closing asks the user to either postpone, which
 * passes the serial to doNotCheckTftFwUtilNextLaunch, or ignore this version, which records it
 * through ignoreTftFw.
 */
package cn.valsaro.device.motor.viewHolder

import android.content.Context
import android.view.View

import cn.valsaro.device.dynamic.viewHolder.getDeviceSN
import cn.valsaro.device.fwupdate.FirmwareBundle
import cn.valsaro.device.fwupdate.doNotCheckTftFwUtilNextLaunch
import cn.valsaro.device.motor.fwupdate.checkTftUpdate
import cn.valsaro.device.motor.fwupdate.ignoreTftFw
import cn.valsaro.device.motor.fwupdate.showTftPreview
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig

import com.valsaro.lib.dialog.NbAlertDialog

/**
 * TFT firmware update view holder
 */
class TftFwUpdateViewHolder(context: Context, config: CommonViewConfig, attachDeviceServerId: Int, deviceTag: String) :
    CommonFwUpdateViewHolder2(context, config, attachDeviceServerId, deviceTag) {

    override val supportForceAlert: Boolean = true

    override fun hasForceAlertTargetFirmware(firmware: FirmwareBundle): Boolean {
        // One flagged firmware is enough, and an empty validFirmwares list yields false.
        return firmware.validFirmwares.any { it.forceAlert }
    }

    override fun onClick() {
        // A click before any firmwareInfo has been loaded does nothing.
        val firmInfo = firmwareInfo ?: return
        showTftPreview(firmInfo)
    }

    override fun onClickClose() {
        NbAlertDialog.Builder(context)
            .setMessage(cn.valsaro.device.R.string.msg_close_tft_fw_update)
            .setPositiveButton(cn.valsaro.device.R.string.not_deal_with_temp) { _, _ ->
                getDeviceSN()?.let { doNotCheckTftFwUtilNextLaunch(it) }
                // The card is hidden even when getDeviceSN returns null.
                view.visibility = View.GONE
            }
            .setNegativeButton(cn.valsaro.device.R.string.ignore_this_version) { _, _ ->
                val sn = getDeviceSN()
                val firmInfo = firmwareInfo
                // Ignoring needs both the serial and firmware info, but the card hides either way.
                if (sn != null && firmInfo != null) {
                    ignoreTftFw(sn, firmInfo)
                }
                view.visibility = View.GONE
            }
            .setCancelable(true)
            .create()
            .show()
    }

    override suspend fun checkUpdateImpl(sn: String): FirmwareBundle? {
        return checkTftUpdate(context, sn)
    }
}
