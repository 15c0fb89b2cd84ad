/*
 * Callback contract for a BLE scan hit that carries the car's UUID and MAC, and for the card
 * becoming visible.
 */
package com.valsaro.libvivocar

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanResult

interface VivoBleListener {

     fun onBleDeviceFound(device: BluetoothDevice?, scanResult: ScanResult, carUUID: String, mac: String)

     fun onBleCardVisible(carUUID: String)
}
