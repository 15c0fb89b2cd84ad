/*
 * Shows a small rounded dot whose fill follows a color read from Bluetooth response frames. The
 * holder's view is a plain View whose background is one GradientDrawable; onResponse keeps only
 * frames tagged with the config's command name, turns their data into a color with parseRgbColor,
 * and assigns it to color, whose setter repaints that drawable.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View

import androidx.core.content.ContextCompat

import cn.valsaro.device.R
import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig
import cn.valsaro.library.bluetooth.dynamic.viewHolder.BtDynamicViewHolder
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.NbFrame
import cn.valsaro.tools.util.DisplayUtils

open class RgbColorDotViewController(
    context: Context,
    config: InfoViewConfig,
    attachDeviceServerId: Int,
    deviceTag: String
) : BtDynamicViewHolder<InfoViewConfig>(context, View(context), config, attachDeviceServerId, deviceTag) {

    /**
     * Kept as a field because the color setter recolors this same drawable, so the view never
     * needs its background set again.
     */
    private val backgroundDrawable = GradientDrawable()

    // Zero is ignored so the dot keeps its last color
    var color: Int = 0
        set(value) {
            if (value == 0) {
                return
            }
            field = value
            backgroundDrawable.setColor(ColorStateList.valueOf(value))
        }

    init {
        // Corners are 4dp, converted to pixels for the current screen density.
        backgroundDrawable.cornerRadius = DisplayUtils.dp2px(4f)
        view.background = backgroundDrawable
    }

    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
        // The base class sees every frame first; the checks below only decide whether this dot
        // changes.
        super.onResponse(device, frame)
        val value = frame.data ?: return
        val tag = frame.command?.tag ?: return
        // Frames for other commands, and frames with no data or no command, leave the dot as it
        // is.
        if (tag != config.commandName) {
            return
        }
        val rgbColor = parseRgbColor(value, config) ?: return
        // Only an exact opaque white (alpha included) is swapped for the color_dot_white resource;
        // every other parsed color is used as is.
        if (rgbColor == Color.WHITE) {
            color = ContextCompat.getColor(context, R.color.color_dot_white)
        } else {
            color = rgbColor
        }
    }
}
