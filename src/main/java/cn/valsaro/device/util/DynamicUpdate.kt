package cn.valsaro.device.util

import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig

/**
 * Event carrying a DynamicDeviceConfig, sent as an IDeviceEvent.
 */
data class DynamicUpdate(val config: DynamicDeviceConfig) : IDeviceEvent
