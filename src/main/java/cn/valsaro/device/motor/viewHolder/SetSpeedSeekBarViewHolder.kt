/*
 * Drives a speed seek bar whose values are per-mille of a rated speed read from the device. An
 * rRatedSpeed response stores that speed and rescales the min and max labels. Progress changes and
 * parsed values are shown as ratedSpeed * value / 1000 plus the unit. Releasing the thumb sends
 * either the raw progress or the result of the configured expression, whose variables are filled
 * from device data updates.
 */
package cn.valsaro.device.motor.viewHolder

import android.content.Context
import androidx.annotation.Keep
import cn.valsaro.device.dynamic.viewHolder.DynamicSeekBarViewHolder
import cn.valsaro.device.dynamic.viewHolder.getUnit
import cn.valsaro.library.bluetooth.dynamic.config.SeekBarConfig
import cn.valsaro.library.bluetooth.dynamic.utils.Expression
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.NbFrame

@Keep
class SetSpeedSeekBarViewHolder(
    context: Context,
    config: SeekBarConfig,
    attachDeviceServerId: Int,
    attachDeviceTag: String
) : DynamicSeekBarViewHolder(context, config, attachDeviceServerId, attachDeviceTag) {

    private val calculateExpression = config.on?.calculateExpression()


    /**
     * Null until an rRatedSpeed frame arrives; until then setCurrentValue leaves the shown content
     * unchanged.
     */
    private var ratedSpeed: Short? = null

    private val expression: Expression = dataManager.expression

    init {
        seekBarLayout.setColorful()
    }

    override fun onProgressChanged(progress: Int, realProgress: Float, fromUser: Boolean) {
        setCurrentValue(realProgress.toInt())
    }

    override fun onParseFloat(originValue: Float, result: Float, adaptUnitResult: Float) {
        super.onParseFloat(originValue, result, adaptUnitResult)
        setCurrentValue(adaptUnitResult.toInt())
    }

    override fun onStopTrackingTouch(progress: Int, realProgress: Float) {
        var data: Number? = null
        if (calculateExpression != null) {
            try {
                // Progress is truncated to Int and then to Short, so values above 32767 wrap to
                // negative numbers.
                expression.putVariable("progress", realProgress.toInt().toShort())
                data = expression.calculateNumber(calculateExpression)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            data = realProgress.toInt().toShort()
        }
        if (data != null) {
            config.on?.let {
                sendCommand(it.command, data.toInt().toShort())
            }
        }

    }

    private fun setCurrentValue(value: Int) {
        this.ratedSpeed?.let {
            settingItem.setContent(
                (it * value / 1000).toString() + this.getUnit()
            )
        }

    }

    override fun onDeviceDataUpdate(deviceTag: String, key: String, data: Any) {
        super.onDeviceDataUpdate(deviceTag, key, data)
        // Stores each device value under its key so that calculateExpression can refer to it.
        expression.putVariable(key, data)
    }

    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
        super.onResponse(device, frame)
        when (frame.command?.tag) {
            "rRatedSpeed" -> {
                val ratedSpeed = frame.getShort()
                this.ratedSpeed = ratedSpeed

                // Example: a ratedSpeed of 250 with config.min 0 and config.max 1000 labels the
                // two ends "0" and "250".
                setMin(config.min, (config.min * ratedSpeed / 1000f).toInt().toString())
                setMax(config.max, (config.max * ratedSpeed / 1000f).toInt().toString())
            }
        }

    }
}
