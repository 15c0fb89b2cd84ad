/*
 * Handles the results of loading the dynamic search config. On an update it replaces the Bluetooth
 * client's supported models with the new list and reports success. On an error it only logs.
 */
package cn.valsaro.device

import android.util.Log
import cn.valsaro.device.network.DeviceApiSource
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.nbbluetooth.NbBluetoothClient

class DynamicConfigListener internal constructor(private val configManager: DynamicConfigManager) :
    DynamicConfigManager.ConfigUpdateListener {

    override fun onSearchConfigUpdate() {
        Log.d("DeviceApp", "onSearchConfigUpdate models size: " + configManager.dynamicModels?.size)
        val models = configManager.dynamicModels
        // A null or empty list keeps the models already registered, but success is still reported
        // below.
        if (models != null && !models.isEmpty()) {
            NbBluetoothClient.clearSupportDeviceModels()

            // 清空旧的 DeviceModel 注册新的
            NbBluetoothClient.addSupportDeviceModels(models)
        }
        DeviceApiSource.searchConfigUpdateSuccess(DeviceApplication.context)
    }

    override fun onSearchConfigNoUpdate() {}

    override fun onSearchConfigLoadError(code: Int, error: Throwable?) {
        Log.d("DeviceApp", "onSearchConfigLoadError: $code")
        error?.printStackTrace()
    }
}
