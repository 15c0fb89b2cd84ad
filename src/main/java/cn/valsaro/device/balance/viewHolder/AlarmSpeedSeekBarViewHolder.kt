/*
 * Shows a seek bar for an alarm speed whose minimum comes from the config and whose maximum is
 * read from a device reply. When a frame arrives for the command named in the common extra config,
 * onResponse parses the maximum and calls setMax. It then re-applies the last value reported
 * through onParseFloat, which caches it for this purpose. Labels and content are formatted by
 * decimalValue.
 */
package cn.valsaro.device.balance.viewHolder

import android.content.Context

import cn.valsaro.device.dynamic.viewHolder.DynamicSeekBarViewHolder
import cn.valsaro.library.bluetooth.dynamic.config.SeekBarConfig
import cn.valsaro.library.nbbluetooth.getInt
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.NbFrame

import java.math.BigDecimal
import java.math.RoundingMode

class AlarmSpeedSeekBarViewHolder(
    context: Context, config: SeekBarConfig,
    attachDeviceServerId: Int, attachDeviceTag: String
) : DynamicSeekBarViewHolder(context, config, attachDeviceServerId, attachDeviceTag) {

    init {
        // The label is formatted the same way as later progress labels.
        setMin(config.min, decimalValue(adaptCurrentUnit(config.min)))
    }


    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
        super.onResponse(device, frame)
        // Only replies to the command named in the common extra config set the maximum.
        if (frame.command?.tag == config.getCommonExtra()?.value?.command) {
            frame.data?.let { data ->
                val transform = config.getCommonExtra()?.value?.transform
                // A configured parser takes priority; otherwise two bytes starting at index 1 are
                // read as the maximum.
                val max = if (transform?.parse != null) {
                    transform.parse(data).toString().toFloat()
                } else {
                    data.getInt(1, 2).toFloat()
                }
                setMax(max, decimalValue(adaptCurrentUnit(max)))
                // Progress is re-applied after the range changes, but only once onParseFloat has
                // filled both caches.
                resetProgressByCache()
            }
        }
    }


    override fun onProgressChanged(progress: Int, realProgress: Float, fromUser: Boolean) {
        content = decimalValue(adaptCurrentUnit(realProgress)).toFloat()
    }

    /**
     * 根据数值对应小数位
     */
    private fun decimalValue(value: Float): String {
        // A value of -1 means no decimal places are configured; for example 12.345 with 1 place
        // gives "12.3" (HALF_UP), while with -1 it gives "12" because toInt drops the fraction.
        var decimalPlaces = config.value?.transform?.decimalPlaces ?: -1

        config.unitConfig?.let {
            if (decimalPlaces == -1) {
                decimalPlaces = -1
            }
        }
        if (decimalPlaces != -1) {
            return BigDecimal(value.toDouble()).setScale(
                decimalPlaces,
                RoundingMode.HALF_UP
            ).toString()
        } else {
            return value.toInt().toString()
        }
    }

    /**
     * Both caches stay null until the first onParseFloat call.
     */
    private var parseResultCache: Float? = null

    private var parseAdaptUnitResultCache: Float? = null

    override fun onParseFloat(originValue: Float, result: Float, adaptUnitResult: Float) {
        super.onParseFloat(originValue, result, adaptUnitResult)
        parseResultCache = result
        parseAdaptUnitResultCache = adaptUnitResult
    }

    private fun resetProgressByCache() {
        parseResultCache?.let {
            parseAdaptUnitResultCache?.let { adaptUnitResult ->
                resetProgressForce(it, adaptUnitResult)
            }
        }
    }

    override fun setStep(step: Int) {
        // A step below 1 is ignored, and the segment interval is the step multiplied by factor.
        if (step >= 1) {
            seekBarLayout.nbSeekBar.segmentInterval = step * factor
        }
    }



}
