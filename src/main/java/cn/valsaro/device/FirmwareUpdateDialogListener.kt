/*
 * Dialog button handler that records every click with the Tracker. Only when the positive button
 * is pressed does it start a firmware update through DeviceProviderImpl, using the values captured
 * at construction.
 */
package cn.valsaro.device

import android.content.DialogInterface
import cn.valsaro.commonlibs.route.FirmwareUpdateListener
import com.bytedance.applog.tracker.Tracker

class FirmwareUpdateDialogListener(
    private val impl: DeviceProviderImpl,
    private val sn: String,
    private val firmwares: String,
    private val kitMode: Int,
    private val type: Int?,
    private val channel: String?,
    private val listener: FirmwareUpdateListener
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        Tracker.onClick(dialog, which)
        if (which == DialogInterface.BUTTON_POSITIVE) {
            impl.startFirmwareUpdate(sn, firmwares, kitMode, type, channel, listener)
        }
    }
}
