/*
 * Draws a plain colored block with 4 dp rounded corners and recolors it when a Bluetooth response
 * arrives for the configured command.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.view.View
import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig
import cn.valsaro.library.bluetooth.dynamic.viewHolder.BtDynamicViewHolder
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.NbFrame
import cn.valsaro.tools.util.DisplayUtils

/**
 * 纯色色块
 */
open class ColorDotViewHolder(
    context: Context,
    config: InfoViewConfig,
    attachDeviceServerId: Int,
    deviceTag: String
) : BtDynamicViewHolder<InfoViewConfig>(context, View(context), config, attachDeviceServerId, deviceTag) {

    private val dotView = getView()
    private val backgroundDrawable = GradientDrawable()

    var color: Int = 0
        set(value) {
            // Zero is ignored, so the block keeps its last color; until a non-zero value arrives,
            // the drawable has no color set.
            if (value == 0) return
            field = value
            backgroundDrawable.setColor(ColorStateList.valueOf(value))
        }

    init {
        backgroundDrawable.cornerRadius = DisplayUtils.dp2px(4f)
        dotView.background = backgroundDrawable
    }

    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
        super.onResponse(device, frame)
        val value = frame.data ?: return
        val tag = frame.command?.tag
        // Frames without data, without a command tag or for another command leave the color
        // unchanged, and so does a null parse result.
        if (tag != null && config.commandName == tag) {
            parseHueColor(value, config)?.toInt()?.let {
                color = it
            }
        }
    }

    companion object {
        private const val COLOR_VALUE = 240.0f
    }
}
