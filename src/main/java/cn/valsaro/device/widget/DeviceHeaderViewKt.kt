/*
 * Forwards device-name changes from settings to one callback through an app-local broadcast.
 * Registering stores the callback and the manager, sendDeviceName broadcasts the name, and the
 * receiver passes it on. sendDeviceName does nothing until something has registered.
 */
package cn.valsaro.device.widget

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager

private const val HEADER_DEVICE_NAME_CHANGE = "header_device_name_change"
private const val DEVICE_NAME = "device_name"
/**
 * Only one callback is kept, and a later registration replaces the earlier one.
 */
private var listener: ((String?) -> Unit)? = null
private val headerDeviceNameReceiver = object : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        listener?.invoke(intent!!.getStringExtra(DEVICE_NAME))
    }
}
private var localBroadcastManager: LocalBroadcastManager? = null

internal fun sendDeviceName(deviceName: String?) {
    localBroadcastManager?.apply {
        sendBroadcast(Intent(HEADER_DEVICE_NAME_CHANGE).apply {
            putExtra(DEVICE_NAME, deviceName)
        })
    }
}

/**
 * 注册 设置中心更改设备名称事件
 * @param context
 */
fun registerSettingDeviceNameEvent(context: Context, callback: (String?) -> Unit) {
    listener = callback
    localBroadcastManager =
        LocalBroadcastManager.getInstance(context.applicationContext).apply {
            // Unregistering first means repeated calls do not register the same receiver twice.
            unregisterReceiver(headerDeviceNameReceiver)
            registerReceiver(headerDeviceNameReceiver, IntentFilter(HEADER_DEVICE_NAME_CHANGE))
        }
}

//取消 注册 设置中心更改设备名称事件
fun unregisterSettingDeviceNameEvent() {
    // Clears the callback and keeps the manager, so later sends still broadcast but reach no
    // listener.
    listener = null
    localBroadcastManager?.apply {
        unregisterReceiver(headerDeviceNameReceiver)
    }
}
