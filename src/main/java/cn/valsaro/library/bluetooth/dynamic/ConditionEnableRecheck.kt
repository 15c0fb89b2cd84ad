package cn.valsaro.library.bluetooth.dynamic

import cn.valsaro.library.bluetooth.dynamic.config.ConditionConfig
import cn.valsaro.library.bluetooth.dynamic.config.isEnable

internal class ConditionEnableRecheck(private val condition: ConditionConfig, private val device: DynamicDevice) {
    suspend fun check(): Boolean {
        // Same check as ConditionEnableCheck: a missing sn becomes an empty string.
        return condition.isEnable(null, deviceTag = device.sn ?: "",
                expression = device.expression, btConnect = true)
    }
}
