/*
 * Drives a horizontal progress bar from parsed device values, with progress set to the absolute
 * value of each parsed result truncated to an integer. A second, optional command supplies the
 * bar's maximum, which defaults to 100. Assigning maxValueCommand replays that command's cached
 * response at once, so the maximum can be applied before any new frame arrives.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.widget.ProgressBar

import androidx.core.content.ContextCompat

import cn.valsaro.device.R
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.ValueCommandConfig
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.NbFrame

import kotlin.math.abs

private const val TAG = "ProgressController"

open class ProgressController(
    context: Context,
    config: CommonViewConfig,
    deviceId: Int,
    deviceTag: String,
    progressDrawableRes: Int = R.drawable.common_progress,
    val progressBar: ProgressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
) : BtDynamicViewHolderImpl<CommonViewConfig>(context, progressBar, config, deviceId, deviceTag) {

    /**
     * The setter replays the cached response, so set this after construction, once the holder can
     * receive responses.
     */
    var maxValueCommand: ValueCommandConfig? = null
        set(value) {
            field = value
            value?.command?.let { triggerResponseWithCache(it) }
        }

    /**
     * Mirrored to progressBar.max on every assignment; 100 until a max frame is parsed.
     */
    var max: Int = 100
        set(value) {
            field = value
            progressBar.max = value
        }

    init {
        progressBar.progressDrawable = ContextCompat.getDrawable(context, progressDrawableRes)
    }

    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
        super.onResponse(device, frame)
        // If both the frame tag and maxValueCommand are null they compare equal, but setMax then
        // parses nothing and max stays unchanged.
        if (frame.command?.tag == maxValueCommand?.command) {
            setMax(frame)
        }
    }

    private fun setMax(frame: NbFrame) {
        val data = frame.data ?: return
        // The parsed value goes through a string and float, then truncates: "37.8" becomes 37.8f
        // and then 37. A non-numeric result gives null and keeps the old max.
        val result = maxValueCommand?.transform?.parse(data)?.toString()?.toFloatOrNull()?.toInt()
        if (result != null) {
            max = result
        }
    }

    override fun onParseFloat(originValue: Float, result: Float, adaptUnitResult: Float) {
        super.onParseFloat(originValue, result, adaptUnitResult)
        // A negative reading maps to its magnitude, so -12.7 becomes progress 12.
        progressBar.progress = abs(result).toInt()
    }
}
