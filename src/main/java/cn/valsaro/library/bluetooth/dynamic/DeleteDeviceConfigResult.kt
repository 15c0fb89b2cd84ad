/*
 * Runs deleteDeviceConfig(ddc) inside runCatching, so any thrown exception comes back as a failed
 * Result.
 */
package cn.valsaro.library.bluetooth.dynamic

import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig

private fun DynamicConfigManager.DeviceConfigManager.deleteDeviceConfig(ddc: DynamicDeviceConfig): Result<Unit> {
    return kotlin.runCatching { deleteDeviceConfig(ddc) }
}
