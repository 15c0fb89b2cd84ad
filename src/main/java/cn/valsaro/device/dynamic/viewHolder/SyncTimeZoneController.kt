/*
 * Keeps the device's time zone in line with the phone's. Each response is compared with the local
 * offset, and the offset is sent when they differ.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.view.View
import android.widget.TextView
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig
import cn.valsaro.tools.util.DateUtils

class SyncTimeZoneController(
    context: Context,
    config: InfoViewConfig,
    deviceId: Int,
    deviceTag: String
) : BtDynamicViewHolderImpl<CommonViewConfig>(context, TextView(context), config, deviceId, deviceTag) {

    init {
        view.visibility = View.GONE
    }

    override fun onResponse(result: Any) {
        super.onResponse(result)
        val timeZone: Short = DateUtils.getTimeOffset()
        // This is an equals check on Any, so only a Float of the same value counts as a match; any
        // other type always triggers a send.
        if (result != timeZone.toFloat()) {
            sendCommand(config.on?.command, timeZone)
        }
    }

}
