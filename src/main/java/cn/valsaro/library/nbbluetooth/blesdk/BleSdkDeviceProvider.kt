/*
 * Supplied by the host app: it builds devices from scan results (possibly returning null),
 * produces debug text, and receives forwarded SDK events.
 */
package cn.valsaro.library.nbbluetooth.blesdk

import cn.valsaro.library.nbbluetooth.NbBluetoothDevice

import com.valsaro.blelibrary.BleDevice

interface BleSdkDeviceProvider {
    fun createDevice(bleDevice: BleDevice): NbBluetoothDevice?

    fun debugDeviceSearchConfig(device:NbBluetoothDevice):String

    fun trackSdkLog(eventName:String, extra:Map<String, Any>)
}
