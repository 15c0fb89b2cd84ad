/*
 * Supplies fallback device and scan configuration through suspend calls, with needBackup judging
 * from a thrown error whether the fallback should be used.
 */
package cn.valsaro.library.bluetooth.dynamic

import cn.valsaro.library.bluetooth.dynamic.bean.ConfigBean
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.ScanDeviceConfig

interface DynamicConfigBackupClient {
    suspend fun getBackupDeviceConfig(ddc: DynamicDeviceConfig): ConfigBean?
    suspend fun getBackupScanConfig(): ScanDeviceConfig?
    fun needBackup(error: Throwable): Boolean
}
