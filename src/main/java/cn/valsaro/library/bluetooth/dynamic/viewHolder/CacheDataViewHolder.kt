/*
 * Wraps a freshly created TextView in the Bluetooth dynamic view holder base for a common view
 * config, adding no behavior of its own.
 */
package cn.valsaro.library.bluetooth.dynamic.viewHolder

import android.content.Context
import android.widget.TextView
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig

class CacheDataViewHolder(context: Context, config: CommonViewConfig, attachDeviceServerId: Int, deviceTag: String) :
    BtDynamicViewHolder<CommonViewConfig>(context, TextView(context), config, attachDeviceServerId, deviceTag) {
}
