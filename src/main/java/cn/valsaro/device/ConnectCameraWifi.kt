/*
 * Tries a camera Wi-Fi connection for a Bluetooth device and reports success or failure through a
 * Boolean callback.
 */
package cn.valsaro.device

import android.app.Activity
import android.util.Log

import cn.valsaro.library.nbbluetooth.NbBluetoothDevice

@Throws
internal suspend fun DeviceProviderImpl.connectCameraWifi(
    device: NbBluetoothDevice,
    callback: (Boolean) -> Unit,
    activity: Activity,
) {
    try {
        createCameraWifiConnect(device)
        callback.invoke(true)
    } catch (e: Throwable) {
        saveLog("connectDeviceWifi: error = ${Log.getStackTraceString(e)}")

        // Ignore the "wifi not enable" error
        if (e !is DeviceProviderImpl.WifiNotEnableException) {
            connectCameraWifiShowWifiConnectFailed(activity, e)
        }

        // False is reported for every caught error, including the disabled-Wi-Fi case that shows
        // no message.
        callback.invoke(false)
    }
}
