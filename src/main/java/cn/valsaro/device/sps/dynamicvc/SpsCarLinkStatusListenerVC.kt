/*
 * Declares a view holder backed by a fresh TextView; it adds no behaviour, relying entirely on
 * DynamicViewHolder.
 */
package cn.valsaro.device.sps.dynamicvc

import android.content.Context
import android.widget.TextView

import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.library.bluetooth.dynamic.viewHolder.DynamicViewHolder

class SpsCarLinkStatusListenerVC(
	context: Context,
	config: CommonViewConfig,
	deviceId: Int,
	deviceTag: String
) : DynamicViewHolder<CommonViewConfig>(context, TextView(context), config, deviceId, deviceTag) {

}
