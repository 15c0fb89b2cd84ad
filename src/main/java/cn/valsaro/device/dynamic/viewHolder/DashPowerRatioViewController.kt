/*
 * Shows a value on the speed dial of the navi power layout, either as a raw reading or as a
 * percentage of a maximum reported by the device. onResponse updates the maximum from the extra
 * value command and the animation length from the main value command. onParseFloat sets the needle
 * from each parsed reading, using maxSpeed as the divisor in percent mode.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutNaviPowerviewBinding
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.ValueCommandConfig
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.NbFrame

import kotlin.ranges.coerceIn

class DashPowerRatioViewController(
    parent: ViewGroup,
    config: CommonViewConfig,
    deviceId: Int,
    deviceTag: String,
    val isPercent: Boolean = true,
    val naviPowerView: View = (LayoutInflater.from(parent.context).inflate(
        R.layout.layout_navi_powerview,
        parent,
        false
    ))
) : BtDynamicViewHolderImpl<CommonViewConfig>(
    parent.context,
    naviPowerView,
    config,
    deviceId,
    deviceTag
) {

    private val viewBinding = LayoutNaviPowerviewBinding.bind(naviPowerView)

    /**
     * Holds the default maximum until the device reports one: 100 in percent mode, otherwise 60.
     */
    var maxSpeed = if (isPercent) 100f else 60f

    init {
        viewBinding.speedDashView.setUnit(this.getUnit())
    }

    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
        super.onResponse(device, frame)
        // The extra command is checked first, so a tag matching both commands only updates the
        // maximum.
        when (frame.command?.tag ?: return) {
            extraConfig?.value?.command -> {
                parseFloat(extraConfig?.value, frame)?.let {
                    maxSpeed = it
                    // In percent mode the dial always spans 0 to 100, and maxSpeed only serves as
                    // the divisor for readings.
                    if (isPercent) {
                        viewBinding.speedDashView.setMaxSpeed(100f)
                    } else {
                        viewBinding.speedDashView.setMaxSpeed(maxSpeed)
                    }
                }
            }
            config.value?.command -> {
                // Each animation lasts one polling interval of the command queue, or 500 when
                // there is none.
                viewBinding.speedDashView.setAnimDuration(frame.command?.commandQueue?.loopInterval ?: 500)
            }
        }
    }

    private fun parseFloat(config: ValueCommandConfig?, frame: NbFrame): Float? {
        frame.command?.tag ?: return null
        val frameData = frame.data ?: return null
        // Returns the parsed float only when the frame's tag equals the given command; a null
        // config never matches, because the tag is non-null here.
        when (frame.command?.tag ?: return null) {
            config?.command -> config?.transform?.parse(frameData)?.toString()?.toFloatOrNull()?.also {
                return it
            }
        }
        return null
    }

    override fun onParseFloat(originValue: Float, result: Float, adaptUnitResult: Float) {
        super.onParseFloat(originValue, result, adaptUnitResult)
        // With maxSpeed 60, a reading of 45 shows 75, and 80 is clamped to 60 and shows 100; a
        // zero maximum falls back to the raw reading.
        if (isPercent && maxSpeed != 0f) {
            viewBinding.speedDashView.setCurSpeed(adaptUnitResult.coerceIn(0f, maxSpeed) / maxSpeed * 100)
        } else {
            viewBinding.speedDashView.setCurSpeed(adaptUnitResult)
        }
    }
}
