package cn.valsaro.lib.network.utils

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.ScanResult
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager

/**
 * The device's Wi-Fi: whether it is on, the connected network, and scans of the networks around.
 */
class WifiNetwork private constructor(context: Context) {
    private val appContext = context.applicationContext
    private val wifiManager =
        appContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

    /** Told of each Wi-Fi state or connection change while registered. */
    interface NetworkListener {
        fun onChanged(context: Context?, intent: Intent?)
    }

    private val listeners = mutableListOf<NetworkListener>()

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            listeners.toList().forEach { it.onChanged(context, intent) }
        }
    }

    /** The first listener registers the broadcast receiver, the last one removed unregisters it. */
    fun addNetworkListener(listener: NetworkListener) {
        if (listeners.contains(listener)) return
        listeners.add(listener)
        if (listeners.size == 1) {
            appContext.registerReceiver(receiver, IntentFilter().apply {
                addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
                addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
            })
        }
    }

    fun removeNetworkListener(listener: NetworkListener) {
        if (listeners.remove(listener) && listeners.isEmpty()) {
            appContext.unregisterReceiver(receiver)
        }
    }

    /** SSID of the connected network without its quotes; null when none is known. */
    val wifiSSID: String?
        get() = connectionInfo.ssid
            ?.takeIf { it.isNotEmpty() && it != WifiManager.UNKNOWN_SSID }
            ?.removeSurrounding("\"")

    val isWifiEnabled: Boolean
        get() = wifiManager.isWifiEnabled

    val scanResults: List<ScanResult>
        @SuppressLint("MissingPermission")
        get() = wifiManager.scanResults ?: emptyList()

    val connectionInfo: WifiInfo
        get() = wifiManager.connectionInfo

    fun startScan(): Boolean = wifiManager.startScan()

    companion object {
        @Volatile
        private var sInstance: WifiNetwork? = null

        fun instance(context: Context): WifiNetwork =
            sInstance ?: synchronized(this) {
                sInstance ?: WifiNetwork(context).also { sInstance = it }
            }
    }
}
