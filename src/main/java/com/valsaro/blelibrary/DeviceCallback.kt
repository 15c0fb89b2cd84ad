/*
 * Listener that gets the scanned devices as one array per call.
 */
package com.valsaro.blelibrary

interface DeviceCallback {
    fun onDeviceFound(device: Array<BleDevice>)
}
