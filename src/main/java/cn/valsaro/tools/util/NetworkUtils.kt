package cn.valsaro.tools.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/**
 * True when the active network is connected and can reach the internet. A null context counts as
 * no network.
 */
fun isNetworkAvailable(context: Context?): Boolean {
    val manager = context?.applicationContext
        ?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
    @Suppress("DEPRECATION")
    val info = manager.activeNetworkInfo
    if (info != null) {
        return info.isConnected
    }
    val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
    return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
}

/**
 * True when the active network is a connected Wi-Fi one.
 */
fun isWifiConnected(context: Context?): Boolean {
    val manager = context?.applicationContext
        ?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
    @Suppress("DEPRECATION")
    val info = manager.activeNetworkInfo ?: return false
    @Suppress("DEPRECATION")
    return info.isConnected && info.type == ConnectivityManager.TYPE_WIFI
}
