package cn.valsaro.library.bluetooth.dynamic

import cn.valsaro.library.bluetooth.dynamic.config.ConditionConfig
import cn.valsaro.library.bluetooth.dynamic.config.isEnable

private class ConditionEnableCheck(private val condition: ConditionConfig, private val device: DynamicDevice) {
    suspend fun check(): Boolean {
        // A null sn is passed as an empty string, and logging stays on.
        return isEnable(condition, null, sn = device.sn ?: "",
            expressions = device.expression, logEnable = true)
    }
}
