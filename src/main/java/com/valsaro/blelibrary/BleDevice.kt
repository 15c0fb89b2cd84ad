/*
 * Scanned BLE device, whose rssi and protocol version can change.
 */
package com.valsaro.blelibrary

data class BleDevice(
    val id: String,
    val name: String,
    var rssi: Int,
    val bleType: Int,
    var encryptProtocolVersion: Int
) {
}
