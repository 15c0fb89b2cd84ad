/*
 * Hidden holder that sends the current Unix time in seconds with config.commandName. It sends once
 * at construction if already connected, and again after every successful connection.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.view.View
import android.widget.TextView
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig
import cn.valsaro.library.bluetooth.dynamic.viewHolder.BtDynamicViewHolder
import cn.valsaro.library.nbbluetooth.toBytes

/**
 * Cube 蓝牙同步时间通信
 */
class CubeSyncUnixTimeViewController(
    context: Context, config: InfoViewConfig, deviceId: Int, deviceTag: String
) : BtDynamicViewHolder<InfoViewConfig>(context, TextView(context), config, deviceId, deviceTag) {

    init {
        view.visibility = View.GONE
        if (isBleConnected) {
            syncUnixTime()
        }
    }

    override fun onDeviceConnectedSuccess(device: DynamicDevice) {
        super.onDeviceConnectedSuccess(device)
        syncUnixTime()
    }

    private fun syncUnixTime() {
        // Milliseconds divided by 1000 give whole seconds, e.g. 5,999 ms becomes 5, then narrowed
        // to Int.
        val current = (System.currentTimeMillis() / 1000).toInt()
        sendCommand(config.commandName, current.toBytes())
    }
}
