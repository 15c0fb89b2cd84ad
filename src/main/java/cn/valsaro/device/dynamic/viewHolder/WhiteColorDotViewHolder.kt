/*
 * Extends ColorDotViewHolder: after the base handling of a response, a frame that carries data and
 * whose command tag matches the configured command name is parsed as a hue color with the extra
 * flag true. A non-null result replaces the shown color; otherwise the color is kept.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context

import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.NbFrame

open class WhiteColorDotViewHolder(context: Context, config: InfoViewConfig, attachDeviceServerId: Int, deviceTag: String) :
    ColorDotViewHolder(context, config, attachDeviceServerId, deviceTag) {
    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
        super.onResponse(device, frame)
        val data = frame.data ?: return
        val tag = frame.command?.tag
        if (tag != null && config.commandName == tag) {
            val color = parseHueColor(data, config, true)
            color?.let { this.color = it }
        }
    }
}
