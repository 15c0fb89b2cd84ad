/*
 * Refreshes the dynamic scan config; login runs it in the background.
 */
package cn.valsaro.device

import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager

suspend fun updateLoginScanConfig() {
    DynamicConfigManager.getInstance().updateScanConfig()
}
