/*
 * Top-level helpers, seen from Java as RustBridgeKt, that start the BLE SDK and run a RustBridge
 * scan.
 */
@file:JvmName("RustBridgeKt")

package com.valsaro.blelibrary

fun initializeRust() {
    RustBridge.initBleSdk()
}

fun scanDevices() {
   var  array = arrayOf("filter1", "filter2");
    RustBridge.scan(array, callback = object : DeviceCallback {
        override fun onDeviceFound(device: Array<BleDevice>) {
        }
    });
}
