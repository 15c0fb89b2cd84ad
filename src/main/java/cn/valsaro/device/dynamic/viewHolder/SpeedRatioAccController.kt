/*
 * A power gauge controller that builds on PowerViewController, with noPower and isPercent both
 * defaulting to true. At construction it sets the dashboard's speed unit from getUnit().
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context

import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig

class SpeedRatioAccController(
    context: Context,
    config: CommonViewConfig,
    deviceId: Int,
    deviceTag: String,
    noPower: Boolean = true,
    isPercent: Boolean = true
) : PowerViewController(
    context,
    config,
    deviceId,
    deviceTag,
    noPower,
    isPercent
) {

    init {
        powerView.dashboard.speedUnit = getUnit()
    }
}
