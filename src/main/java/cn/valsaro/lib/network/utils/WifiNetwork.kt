package cn.valsaro.lib.network.utils

import android.annotation.SuppressLint
import android.content.Context
import android.net.wifi.ScanResult
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager

/**
 * The device's Wi-Fi: whether it is on, the connected network, and scans of the networks around.
 */
class WifiNetwork private constructor(context: Context) {
    private val wifiManager =
        context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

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
