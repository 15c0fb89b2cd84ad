/*
 * Keeps the device's time zone in step with the phone using a hidden view: each numeric response
 * is compared with the phone's offset and, if different, the phone's value is sent back.
 */
package cn.valsaro.device.sps.dynamicvc

import android.content.Context
import android.widget.TextView
import androidx.core.view.isVisible

import cn.valsaro.device.dynamic.viewHolder.BtDynamicViewHolderImpl
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig
import cn.valsaro.tools.util.DateUtils

class SpsSyncTimeZoneController(
	context: Context,
	config: InfoViewConfig,
	deviceId: Int,
	deviceTag: String
) : BtDynamicViewHolderImpl<CommonViewConfig>(context, TextView(context), config, deviceId, deviceTag) {

	init {
		view.isVisible = false
	}

	override fun onResponse(result: Any) {
		super.onResponse(result)
		if (result !is Number) return
		val rawTimeZone = result.toInt()
		// Offset divided by 60, e.g. 480 gives 8, before comparing with the device value.
		val timeZone = DateUtils.getTimeOffset() / 60
		// Push the phone's offset to the device when they differ
		if (rawTimeZone != timeZone) {
			sendCommand(config.on?.command, timeZone.toShort())
		}
	}

}
