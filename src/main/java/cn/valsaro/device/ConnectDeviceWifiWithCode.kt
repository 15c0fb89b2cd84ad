/*
 * Same flow as the Boolean connectDeviceWifi overload, but the failure callback also carries a
 * numeric code taken from the exception type, or null when that type has no code.
 */
package cn.valsaro.device

import android.app.Activity
import android.util.Log
import kotlin.coroutines.cancellation.CancellationException

import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.mapcapture.WifiException

import com.valsaro.library.wifip2p.WifiP2PConnectException

@Throws
internal suspend fun DeviceProviderImpl.connectDeviceWifi(
    device: NbBluetoothDevice,
    portType: Int,
    isShowToast: Boolean,
    callback: (Boolean, Int?) -> Unit,
    activity: Activity
) {
    var errorCode: Int?
    try {
        createWifiConnect(device, portType, isShowToast)
        callback.invoke(true, null)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        saveLog("connectDeviceWifi: error = ${Log.getStackTraceString(e)}")

        // Ignore the "wifi not enable" error
        if (e !is DeviceProviderImpl.WifiNotEnableException) {
            connectDeviceWifiWithCodeShowWifiConnectFailed(activity, isShowToast, e)
        }

        // WifiException codes pass through unchanged, while Wi-Fi P2P codes are subtracted from
        // 20, so a P2P code of 3 arrives as 17; any other error yields null.
        errorCode = when (e) {
            is WifiException -> {
                e.code
            }
            is WifiP2PConnectException -> {
                20 - e.code
            }
            else -> {
                null
            }
        }

        callback.invoke(false, errorCode)
    }
}
