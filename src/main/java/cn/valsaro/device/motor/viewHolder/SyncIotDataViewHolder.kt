/*
 * Provides a hidden holder, backed by a blank View, that only relays server data. When a request
 * finishes whose cache key matches the configured responseKey, it updates the cloud control units
 * for that device on the IO dispatcher. Requests with any other cache key are passed to the parent
 * class and otherwise ignored.
 */
package cn.valsaro.device.motor.viewHolder

import android.content.Context
import android.view.View
import androidx.annotation.Keep
import cn.valsaro.device.dynamic.viewHolder.BtDynamicViewHolderImpl
import cn.valsaro.library.bluetooth.dynamic.CloudDeviceManager
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.RequestConfig
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Keep
class SyncIotDataViewHolder(
    context: Context, config: SwitcherViewConfig, deviceServerId: Int, deviceTag: String
) : BtDynamicViewHolderImpl<SwitcherViewConfig>(
    context, View(context), config, deviceServerId, deviceTag
) {

    init {
        view.visibility = View.GONE
    }

    override fun updateVisible(value: Any?) {
        // Ignores the value passed in, so the holder is never made visible.
        super.updateVisible(false)
    }

    override fun onRequestFinish(
        deviceTag: String, deviceConfig: DynamicDeviceConfig, requestConfig: RequestConfig
    ) {
        super.onRequestFinish(deviceTag, deviceConfig, requestConfig)
        if (config.serverValue?.responseKey == requestConfig.cacheKey) {
            // Runs on the IO dispatcher so the control-unit update stays off the calling thread.
            coroutineScope().launch(Dispatchers.IO) {
                CloudDeviceManager.updateControlUnits(deviceTag, requestConfig, deviceConfig)
            }
        }
    }
}
