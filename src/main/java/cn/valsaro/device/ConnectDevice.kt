/*
 * Launches on the activity's lifecycle scope, checks Bluetooth permission, and only when it is
 * granted hands off to connectInternal with the same serial, failure flag and result callback.
 */
package cn.valsaro.device

import android.util.Log

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.launch

internal fun DeviceProviderImpl.connectDevice(
    activity: FragmentActivity,
    sn: String,
    showFailed: Boolean,
    callback: (Int) -> Unit
) {
    // lifecycleScope cancels this work when the activity is destroyed.
    activity.lifecycleScope.launch {
        // Check ble permission
        DeviceApplication.checkBluetoothPermission(activity, 1, onRequestPermissionFailed = {
        }, callback = {
            Log.d("DeviceProviderImpl", "success: ")
            if (it) {
                connectInternal(activity, sn, showFailed, callback)
            }
        })
    }
}
