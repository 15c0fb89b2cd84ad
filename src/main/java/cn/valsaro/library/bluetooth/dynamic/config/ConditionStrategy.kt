/*
 * Four strategies that combine a condition's Bluetooth checks with its value-key checks. The
 * constant is chosen by name from the config in isEnable. Each strategy weighs connection state,
 * Bluetooth results, value keys and the default differently. scene_ble_else_key recurses into a
 * nested condition.
 */
package cn.valsaro.library.bluetooth.dynamic.config

import cn.valsaro.library.bluetooth.dynamic.CloudDeviceManager
import cn.valsaro.library.bluetooth.dynamic.utils.Expression

enum class ConditionStrategy {
    only_ble_or_key {
        override suspend fun isEnable(
            condition: ConditionConfig,
            btConnect: Boolean,
            deviceTag: String,
            expression: Expression
        ): Boolean {
            if (condition.hasBtConditions()) {
                val commands = condition.extractCommands()
                // Cloud support for the extracted commands lets the Bluetooth conditions decide
                // even without a connection.
                if (CloudDeviceManager.isCloudDeviceSupport(commands) != null) {
                    return condition.isBtConditionsEnable()
                }
                if (btConnect) {
                    return condition.isBtConditionsEnable()
                }
                // Disconnected with no value keys to fall back on, so default decides.
                val valueKeys = condition.valueKeys
                if (valueKeys.isNullOrEmpty()) {
                    return condition.default(deviceTag)
                }
            }
            // Also reached when there are no Bluetooth conditions at all.
            return condition.isKeysEnable(deviceTag, expression)
        }
    },
    ble_else_key {
        override suspend fun isEnable(
            condition: ConditionConfig,
            btConnect: Boolean,
            deviceTag: String,
            expression: Expression
        ): Boolean {
            if (condition.hasBtConditions()) {
                // A passing Bluetooth check wins outright. A failing one or no connection falls
                // through to the keys, or to default if there are none.
                if (btConnect && condition.isBtConditionsEnable()) return true
                val valueKeys = condition.valueKeys
                if (valueKeys.isNullOrEmpty()) {
                    return condition.default(deviceTag)
                }
            }
            return condition.isKeysEnable(deviceTag, expression)
        }
    },
    ble_and_key {
        override suspend fun isEnable(
            condition: ConditionConfig,
            btConnect: Boolean,
            deviceTag: String,
            expression: Expression
        ): Boolean {
            return when {
                // Here both the Bluetooth conditions and the keys must pass.
                btConnect || !condition.hasBtConditions() -> {
                    if (!condition.isBtConditionsEnable()) return false
                    condition.isKeysEnable(deviceTag, expression)
                }

                // Disconnected with Bluetooth conditions: default takes the place of the Bluetooth
                // check, and false ends the evaluation.
                !condition.default(deviceTag) -> false

                else -> condition.isKeysEnable(deviceTag, expression)
            }
        }
    },
    scene_ble_else_key {
        override suspend fun isEnable(
            condition: ConditionConfig,
            btConnect: Boolean,
            deviceTag: String,
            expression: Expression
        ): Boolean {
            // This exception propagates out of ConditionConfig.isEnable, which only catches
            // strategy-name lookup errors.
            val conditionConfig = condition.strategyNew?.condition
                ?: throw IllegalArgumentException("strategyNew.condition must not be null.")
            if (!condition.hasBtConditions() && condition.valueKeys.isNullOrEmpty()) {
                return condition.default(deviceTag)
            }
            // The nested condition is evaluated as though connected and picks its own strategy.
            // Only when the device is actually connected and that nested check passes do the
            // Bluetooth conditions decide, otherwise the value keys do.
            return if (!btConnect || !conditionConfig.isEnable(deviceTag = deviceTag, expression = expression, btConnect = true)) {
                condition.isKeysEnable(deviceTag, expression)
            } else condition.isBtConditionsEnable()
        }
    };

    abstract suspend fun isEnable(
        condition: ConditionConfig,
        btConnect: Boolean,
        deviceTag: String,
        expression: Expression
    ): Boolean
}
