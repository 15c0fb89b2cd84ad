package cn.valsaro.commonlibs.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/**
 * True on Wi-Fi (or Ethernet), and on a cellular network fast enough for large downloads: one
 * with at least 4G bandwidth (10 Mbit/s down).
 */
fun isWifiOrFastCellular(context: Context): Boolean {
    val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
    val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
    return when {
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ->
            capabilities.linkDownstreamBandwidthKbps >= 10_000
        else -> false
    }
}
