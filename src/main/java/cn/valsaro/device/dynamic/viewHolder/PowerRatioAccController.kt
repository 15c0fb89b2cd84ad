/*
 * Drives the dashboard from extra configured frame values: the configured value becomes the
 * current reading and "max_power" becomes the maximum, while the inherited speed setters do
 * nothing.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context

import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.library.nbbluetooth.command.NbFrame

/**
 * @param isPercent 是否以百分比的形式显示
 * */
class PowerRatioAccController(
    context: Context,
    config: CommonViewConfig,
    deviceId: Int,
    deviceTag: String,
    noPower: Boolean = true,
    isPercent: Boolean = true,

) : PowerViewController(context, config, deviceId, deviceTag, noPower, isPercent) {

    override val useHistoryMaxSpeed = false

    /**
     * A null parse leaves the reading unchanged, and so does a cleared updateSpeedAndPowerEnable
     * flag.
     */
    override fun parseExtraPowerValue(frame: NbFrame) {
        val value = parseFloat(extraConfig?.value, frame)
        value?.run {
            if (powerView.updateSpeedAndPowerEnable) {
                powerView.dashboard.curSpeed = toFloat()
            }
        }
    }

    override fun parseExtraDicValues(frame: NbFrame) {
        super.parseExtraDicValues(frame)
        // Unlike the current reading, the maximum is set whatever updateSpeedAndPowerEnable holds.
        parseExtraFloat("max_power", frame)?.run {
            powerView.dashboard.maxSpeed = toFloat()
        }
    }

    // 仪表盘数值只由额外配置解析设置
    override fun setDashboardCurSpeed(speed: Float) {
    }

    /**
     * Empty, so only "max_power" sets the maximum.
     */
    override fun setDashboardMaxSpeed(result: Float) {
    }

    init {
        powerView.dashboard.speedUnit = getUnit()
    }
}
