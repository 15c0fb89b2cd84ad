/*
 * Returns the Family2 page config for a device by handing its DynamicDevice config to the shared
 * DynamicConfigManager.
 */
package cn.valsaro.device

import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.bluetooth.dynamic.config.PageConfig
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice

suspend fun family2PageConfig(currentDevice: NbBluetoothDevice): PageConfig? {
    // Throws ClassCastException for any device that is not a DynamicDevice.
    return DynamicConfigManager.instance.getFamily2PageConfig((currentDevice as DynamicDevice).config)
}
