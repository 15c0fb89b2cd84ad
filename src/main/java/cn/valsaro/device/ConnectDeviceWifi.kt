/*
 * Runs createWifiConnect for a device and port type and reports a Boolean result to the callback;
 * other errors are logged, usually shown, and reported as false.
 */
package cn.valsaro.device

import android.app.Activity
import android.util.Log
import kotlin.coroutines.cancellation.CancellationException

import cn.valsaro.library.nbbluetooth.NbBluetoothDevice

@Throws
internal suspend fun DeviceProviderImpl.connectDeviceWifi(
    device: NbBluetoothDevice,
    portType: Int,
    isShowToast: Boolean,
    callback: (Boolean) -> Unit,
    activity: Activity
) {
    try {
        createWifiConnect(device, portType, isShowToast)
        callback.invoke(true)
    } catch (e: CancellationException) {
        // Rethrown so cancellation reaches the caller instead of being reported as a failed
        // connection.
        throw e
    } catch (e: Throwable) {
        saveLog("connectDeviceWifi: error = ${Log.getStackTraceString(e)}")

        // Ignore the "wifi not enable" error
        if (e !is DeviceProviderImpl.WifiNotEnableException) {
            connectDeviceWifiShowWifiConnectFailed(activity, isShowToast, e)
        }

        callback.invoke(false)
    }
}
