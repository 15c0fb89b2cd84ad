/*
 * Pairs a found Bluetooth device with mutable display data; names default to empty and image URLs
 * to null.
 */
package cn.valsaro.device.scan

import cn.valsaro.library.nbbluetooth.NbBluetoothDevice

data class ScanDevice(
    val device: NbBluetoothDevice,
    var isCommonDevice: Boolean,
    var deviceName: String = "",
    var vehicleName: String = "",
    var authImageUrl: String? = null,
    var authImageUrlDark: String? = null,
)
