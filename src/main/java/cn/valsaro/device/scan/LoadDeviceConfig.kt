/*
 * Starts loading the device's dynamic config with a listener built from doConnect and this
 * activity; the cast requires a DynamicDevice.
 */
package cn.valsaro.device.scan

import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice

@Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
private suspend fun BaseConnectActivity<*>.loadDeviceConfig(
    device: NbBluetoothDevice,
    doConnect: () -> Unit
) {
    (device as DynamicDevice).loadConfig(ConnectDeviceConfigListener(doConnect, this))
}
