/*
 * Decides whether a ConditionConfig is enabled. isEnable resolves a ConditionStrategy and hands
 * the decision to it. The strategies call isKeysEnable, which needs every value key to pass. A key
 * passes through global data, a "toBoolean" expression or the HTTP cache. default supplies the
 * fallback answer whenever a value is missing.
 */
package cn.valsaro.library.bluetooth.dynamic.config

import android.util.Log
import cn.valsaro.library.bluetooth.dynamic.DeviceDataManager
import cn.valsaro.library.bluetooth.dynamic.HttpCacheClient
import cn.valsaro.library.bluetooth.dynamic.utils.Expression
import cn.valsaro.library.bluetooth.dynamic.utils.getGlobalData
import cn.valsaro.library.bluetooth.dynamic.utils.toBool

suspend fun ConditionConfig.isEnable(response: Response? = null, deviceTag: String, expression: Expression, btConnect: Boolean): Boolean {
    // Cleared on each call so that only a failing key in this evaluation leaves a reason behind.
    debugDisableReason = ""

    // strategyNew.strategy takes precedence over strategy. An unknown name makes valueOf throw,
    // which is caught, and that case or two nulls falls back to only_ble_or_key.
    val strategy = try {
        val strategyNew = this.strategyNew
        val find = strategyNew?.strategy?.let { ConditionStrategy.valueOf(it) }
        find ?: this.strategy?.let { ConditionStrategy.valueOf(it) }
    } catch (e: Exception) { null } ?: ConditionStrategy.only_ble_or_key

    return strategy.isEnable(this, btConnect, deviceTag, expression)
}

suspend fun ConditionConfig.isKeysEnable(deviceTag: String, expression: Expression): Boolean {
    // find stops at the first key whose check is not exactly true, so every key must pass. A null
    // or empty list counts as enabled.
    val failedKey = valueKeys?.find { key ->
        when {
            key.trim().startsWith("$") -> getGlobalData(deviceTag, key.trim()).toBool()
            key.trim().startsWith("toBoolean") -> evaluateToBoolean(key.trim(), deviceTag, expression)
            else -> HttpCacheClient.getCacheValue(deviceTag, key.trim()) != null
        } != true
    }?.also {
        debugDisableReason = "value_keys $it 条件不满足"
    }

    val enabled = failedKey == null
    // reverse inverts the outcome, including the empty-keys case.
    return if (reverse) !enabled else enabled
}

// Key format: "toBoolean,<expression>,<comparison>"
private suspend fun ConditionConfig.evaluateToBoolean(key: String, deviceTag: String, expression: Expression): Boolean {
    // Fewer than three comma-separated parts falls back to default. A comma inside the formula
    // would also split it.
    val parts = key.split(",").takeIf { it.size >= 3 } ?: return default(deviceTag)
    val formula = parts[1].trim()
    val comparison = parts[2]

    val params = Expression.getParams(formula)
    // A formula with one parameter is read directly as a value name. Otherwise each parameter is
    // bound as a variable and the formula is calculated, with failures becoming null.
    val result = if (params.size == 1) {
        DeviceDataManager.getValueOrGlobal(deviceTag, formula)
    } else {
        params.forEach { param ->
            expression.putVariable(param, DeviceDataManager.getValueOrGlobal(deviceTag, param))
        }
        Expression.getParams(comparison)
        runCatching { expression.calculate(formula) }
            .onFailure { Log.e("calculate", "msg: ", it) }
            .getOrNull()
    }

    return evaluateValue(result, comparison, expression, deviceTag)
}

private fun ConditionConfig.evaluateValue(
    result: Any?,
    comparison: String,
    expression: Expression,
    deviceTag: String
): Boolean = when (result) {
    is Number -> CommandParser.Operator.bool(comparison, result) ?: false
    // A missing value or a failed calculation uses default.
    null -> default(deviceTag)
    else -> runCatching {
        // Only a strict "true" or "false" result counts. Anything else, or an exception, falls
        // back to default.
        expression.calculate(result.toString() + comparison, false).toString().toBooleanStrictOrNull()
    }.getOrNull() ?: default(deviceTag)
}

/**
 * A literal "true" or "false" in defaultValue is used as is, otherwise it is looked up as global
 * data. If that yields null or defaultValue is absent, fallback applies, then false.
 */
fun ConditionConfig.default(deviceTag: String, fallback: Boolean? = null): Boolean =
    this.defaultValue
        ?.let { it.toBooleanStrictOrNull() ?: getGlobalData(deviceTag, it).toBool() }
        ?: fallback ?: false
