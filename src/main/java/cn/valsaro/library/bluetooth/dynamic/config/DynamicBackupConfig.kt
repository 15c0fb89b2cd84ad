/*
 * Pairs an optional scan configuration with an optional list of backup entries, and both may be
 * null.
 */
package cn.valsaro.library.bluetooth.dynamic.config

data class DynamicBackupConfig(
        val searchConfig: ScanDeviceConfig?,
        val pkg: List<DeviceBackupConfig>?
)
