/*
 * Shows speed on the navi power layout's dial. The dial maximum starts from a value read for the
 * device tag and is replaced by a hardware maximum once one above 10 arrives. Until then it grows
 * to the largest reading seen. onResponse handles the maximum and animation commands, and
 * onParseFloat sets the needle, refreshes the unit and raises and stores the maximum when needed.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import cn.valsaro.commonlibs.app.UnitManager
import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutNaviPowerviewBinding
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.ValueCommandConfig
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.NbFrame
import cn.valsaro.tools.util.DisplayUtils

import kotlin.math.abs
import kotlin.ranges.coerceIn

open class DashSpeedViewController(
    parent: ViewGroup,
    config: CommonViewConfig,
    deviceId: Int,
    deviceTag: String,
    val isPercent: Boolean = false,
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

    init {
        // Caps the dial width at the dash_navi_peek_height dimension minus 40dp, but only when its
        // layout params are ConstraintLayout params.
        viewBinding.speedDashView.let {
            (it.layoutParams as? ConstraintLayout.LayoutParams)?.also { layoutParams ->
                layoutParams.matchConstraintMaxWidth = it.context.run {
                    resources.getDimensionPixelOffset(cn.valsaro.device.R.dimen.dash_navi_peek_height)
                } - DisplayUtils.dp2px(40f).toInt()
                it.layoutParams = layoutParams
            }
        }
    }

    /**
     * 本地缓存最大速度
     */
    private var localSaveMaxSpeed = getMaxSpeed(deviceTag)
    /**
     * 硬件传过来的最大速度，有可能不准、没有等
     */
    private var btMaxSpeed: Float? = null



    /**
     * Placed after the field declarations so that localSaveMaxSpeed is initialised before it is
     * read, as Kotlin runs initialisers in source order.
     */
    init {
        if (isPercent) {
            viewBinding.speedDashView.setMaxSpeed(100f)
        } else {
            viewBinding.speedDashView.setMaxSpeed(UnitManager.convertSpeed(localSaveMaxSpeed))
        }
    }

    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
        super.onResponse(device, frame)
        when (frame.command?.tag ?: return) {
            extraConfig?.value?.command -> {
                parseFloat(extraConfig?.value, frame)?.let {
                    // Values of 10 or less are ignored, so 8 keeps the current maximum, while 25
                    // sets btMaxSpeed and, outside percent mode, the dial maximum.
                    if (it > 10) {
                        btMaxSpeed = it
                        if (!isPercent) {
                            viewBinding.speedDashView.setMaxSpeed(UnitManager.convertSpeed(it))
                        }
                    }
                }
            }
            config.value?.command -> {
                viewBinding.speedDashView.setAnimDuration(
                    frame.command?.commandQueue?.loopInterval ?: 500
                )
            }
        }
    }

    private fun parseFloat(config: ValueCommandConfig?, frame: NbFrame): Float? {
        frame.command?.tag ?: return null
        val frameData = frame.data ?: return null
        when (frame.command?.tag ?: return null) {
            config?.command -> config?.transform?.parse(frameData)?.toString()?.toFloatOrNull()?.also {
                return it
            }
        }
        return null
    }

    override fun onParseFloat(originValue: Float, result: Float, adaptUnitResult: Float) {
        super.onParseFloat(originValue, result, adaptUnitResult)
        val finalMaxSpeed = localSaveMaxSpeed
        // Percent mode divides the raw result, not the unit-adapted one, by the stored maximum and
        // ignores btMaxSpeed, so a stored 30 and a result of 15 show 50.
        if (isPercent && finalMaxSpeed != 0f) {
            viewBinding.speedDashView.setCurSpeed(result.coerceIn(0f, finalMaxSpeed) / finalMaxSpeed * 100)
        } else {
            // abs shows negative readings as positive on the dial.
            viewBinding.speedDashView.setCurSpeed(abs(adaptUnitResult))
        }
        viewBinding.speedDashView.setUnit(this.getUnit())

        val originAbsValue = abs(result)
        // Growth only happens while no hardware maximum has arrived: with 25 stored, a result of
        // 32 or -32 raises the stored maximum to 32 and passes it to setMaxSpeed with deviceTag.
        // In percent mode, a result of 32 has already shown 100 against the old maximum.
        if (btMaxSpeed == null && localSaveMaxSpeed < originAbsValue) {
            if (!isPercent) {
                viewBinding.speedDashView.setMaxSpeed(UnitManager.convertSpeed(originAbsValue))
            }
            localSaveMaxSpeed = originAbsValue
            setMaxSpeed(deviceTag, originAbsValue)
        }
    }
}
