/*
 * Lets a coroutine scope start the scan config manager's initScanConfig as a suspend call.
 */
package cn.valsaro.library.bluetooth.dynamic

import kotlinx.coroutines.CoroutineScope

internal class ScanConfigInitializer(private val manager: DynamicConfigManager.ScanConfigManager) {

    suspend operator fun CoroutineScope.invoke() {
        manager.initScanConfig()
    }
}
