/*
 * Converts between string device tags and NbBluetoothDevice objects: lookup by tag, tag
 * derivation, and tag comparison.
 */
package cn.valsaro.library.bluetooth.dynamic

import cn.valsaro.library.nbbluetooth.NbBluetoothDevice

/**
 * 获取device fullname对应的设备
 */
interface BluetoothDeviceFinder {
    fun getDeviceWithTag(deviceTag: String): NbBluetoothDevice?
    fun getDeviceTag(device: NbBluetoothDevice): String
    fun isDeviceTagEqual(device: NbBluetoothDevice, deviceTag: String): Boolean
}
