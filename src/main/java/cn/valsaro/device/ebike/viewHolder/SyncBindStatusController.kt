/*
 * Sends the device's sync-bind command once, after the device is connected. The holder's view
 * stays hidden. A connect event or a finished request calls syncBindStatus. That method acts only
 * while nothing has synced yet, the device with this tag is connected, and the config's on state
 * has a command. hasSync becomes true only when sendSyncBindCommand reports success, so a failed
 * send is tried again at the next event.
 */
package cn.valsaro.device.ebike.viewHolder

import android.content.Context
import android.view.View
import android.widget.TextView

import cn.valsaro.device.isTagEqual
import cn.valsaro.device.dynamic.viewHolder.BtDynamicViewHolderImpl
import cn.valsaro.device.dynamic.viewHolder.getDevice
import cn.valsaro.device.ebike.EBikeDevice
import cn.valsaro.device.util.isConnected
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.RequestConfig

class SyncBindStatusController(
    context: Context,
    config: InfoViewConfig,
    deviceId: Int,
    deviceTag: String
) : BtDynamicViewHolderImpl<CommonViewConfig>(context, TextView(context), config, deviceId, deviceTag) {

    private var hasSync: Boolean = false

    init {
        view.visibility = View.GONE
    }

    override fun onDeviceConnectedSuccess(device: DynamicDevice) {
        super.onDeviceConnectedSuccess(device)
        syncBindStatus()
    }

    /**
     * Gives a second chance to sync when a connect event came before the send could succeed.
     */
    override fun onRequestFinish(deviceTag: String, deviceConfig: DynamicDeviceConfig, config: RequestConfig) {
        super.onRequestFinish(deviceTag, deviceConfig, config)
        syncBindStatus()
    }

    private fun syncBindStatus() {
        if (!hasSync && isConnected(deviceTag)) {
            this.config.on?.command?.let { command ->
                getDevice()?.let {
                    if (it.isTagEqual(deviceTag)) {
                        // The device found for this tag must be an EBikeDevice, or the cast throws
                        // ClassCastException.
                        it as EBikeDevice
                        hasSync = it.sendSyncBindCommand(command)
                    }
                }
            }
        }
    }
}
