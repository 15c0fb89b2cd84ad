/*
 * Drives a horizontal progress bar that can show signed values: a negative reading switches to its
 * own drawable and its own maximum, mini, while a zero or positive reading uses the inherited max
 * and the default drawable. The negative maximum comes from the device, in the reply to
 * miniValueCommand, whose command is sent as soon as that property is assigned. onParseFloat picks
 * the maximum and drawable first, then hands only the magnitude of the value to the base class.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.util.Log
import android.widget.ProgressBar

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

import cn.valsaro.device.R
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.ValueCommandConfig
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.NbFrame

import kotlin.math.abs

class NegativeProgressController(
    context: Context,
    config: CommonViewConfig,
    deviceId: Int,
    deviceTag: String,
    @DrawableRes val progressDrawableRes: Int = R.drawable.progress_style_two,
    @DrawableRes val progressDrawableResNegative: Int = R.drawable.progress_style_recycle,
    progressBar: ProgressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal),
) : ProgressController(context, config, deviceId, deviceTag, progressDrawableRes, progressBar) {
    var miniValueCommand: ValueCommandConfig? = null

    set(value) {
        field = value
        // Assigning a config that has a command passes it to triggerResponseWithCache; a null
        // config or null command triggers nothing.
        value?.command?.let { triggerResponseWithCache(it) }
    }

    /**
     * Maximum used while the value is negative; it stays 100 until a reply to miniValueCommand
     * parses to a number.
     */
    var mini = 100

    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
        super.onResponse(device, frame)

        if (frame.command?.tag == miniValueCommand?.command) {
            var miniMax: Int? = null
            frame.data?.let {
                // The parsed value goes through its string form to a Float and is then truncated,
                // so "-50.7" gives -50; text that is not a number leaves miniMax null and mini
                // unchanged.
                miniMax = miniValueCommand?.transform?.parse(it)?.toString()?.toFloatOrNull()?.toInt()

                // Only the magnitude is kept, so -50 sets mini to 50.
                miniMax?.let { mm ->
                    mini = abs(mm)
                    Log.d("NegativeProgress", "onResponse: mini = $mini")
                }
            }
        }
    }

    override fun onParseFloat(originValue: Float, result: Float, adaptUnitResult: Float) {

        // Example: result -30 with mini 50 sets max to 50 and selects the negative drawable, and
        // the base class then receives 30.
        if (result < 0) {
            progressBar.max = mini
            progressBar.progressDrawable = ContextCompat.getDrawable(context, progressDrawableResNegative)
        } else {
            progressBar.max = max
            progressBar.progressDrawable = ContextCompat.getDrawable(context, progressDrawableRes)
        }
        // The drawable already shows the sign, so super gets abs(result) while originValue and
        // adaptUnitResult pass through unchanged.
        super.onParseFloat(originValue, abs(result), adaptUnitResult)

    }
}
