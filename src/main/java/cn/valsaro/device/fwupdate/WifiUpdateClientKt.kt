/*
 * Keeps one Wi-Fi firmware update component of each kind per device, looked up by a fixed key in
 * the device's component registry and created on first request. The debug helpers run the same
 * lookup on DebugHelper.DEBUG_DEVICE.
 */
@file:JvmName("WifiUpdateClientKt")

package cn.valsaro.device.fwupdate

import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.mapcapture.DebugHelper

/**
 * Update the firmware through Wi-Fi
 */
fun NbBluetoothDevice.wifiUpdateClient(): WifiUpdateClient {
    var component = getComponent("wifi_update_client") as WifiUpdateClient?
    if (component == null) {
        component = WifiUpdateClient(this)
    }
    // The component is registered again on every call, whether it was found or new, under the same
    // key.
    addComponent("wifi_update_client", component)
    return component
}

/**
 * Camera connected to Wi-Fi to update the firmware
 */
fun NbBluetoothDevice.cameraWifiUpdateClient(): CameraWifiUpdateClient {
    var component = getComponent("camera_wifi_update_client") as CameraWifiUpdateClient?
    if (component == null) {
        component = CameraWifiUpdateClient(this)
    }
    addComponent("camera_wifi_update_client", component)
    return component
}

/**
 * The cast fails at runtime unless DEBUG_DEVICE holds an NbBluetoothDevice.
 */
fun debugWifiUpdateClient(): WifiUpdateClient {
    return (DebugHelper.DEBUG_DEVICE as NbBluetoothDevice).wifiUpdateClient()
}

fun debugCameraWifiUpdateClient(): CameraWifiUpdateClient {
    return (DebugHelper.DEBUG_DEVICE as NbBluetoothDevice).cameraWifiUpdateClient()
}
