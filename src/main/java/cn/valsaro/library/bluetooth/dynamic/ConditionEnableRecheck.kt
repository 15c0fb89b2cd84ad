package cn.valsaro.library.bluetooth.dynamic

import cn.valsaro.library.bluetooth.dynamic.config.ConditionConfig
import cn.valsaro.library.bluetooth.dynamic.config.isEnable

private class ConditionEnableRecheck(private val condition: ConditionConfig, private val device: DynamicDevice) {
    suspend fun check(): Boolean {
        // Same check as ConditionEnableCheck: a missing sn becomes an empty string, with logging
        // on.
        return isEnable(condition, null, sn = device.sn ?: "",
                expressions = device.expression, logEnable = true)
    }
}
