package cn.valsaro.tools.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.telephony.TelephonyManager
import cn.valsaro.tools.NetworkType

/*
 * The receiver forms of the network checks (context.isNetworkAvailable() ...) and the network type.
 */

fun Context?.isNetworkAvailable(): Boolean = isNetworkAvailable(this)

fun Context?.isWifiConnected(): Boolean = isWifiConnected(this)

/**
 * Whether Wi-Fi is switched on (connected or not).
 */
fun Context?.isWifiEnable(): Boolean {
    val manager = this?.applicationContext?.getSystemService(Context.WIFI_SERVICE) as? WifiManager ?: return false
    return manager.isWifiEnabled
}

/**
 * NETWORK_NO without a connected network; for mobile data the generation, NETWORK_UNKNOWN when it
 * can't be read (the phone-state permission is missing).
 */
fun getNetworkType(context: Context?): NetworkType {
    if (!isNetworkAvailable(context)) return NetworkType.NETWORK_NO
    val manager = context?.applicationContext
        ?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return NetworkType.NETWORK_NO
    val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return NetworkType.NETWORK_UNKNOWN
    return when {
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkType.NETWORK_WIFI
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> NetworkType.NETWORK_ETHERNET
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> cellularType(context)
        else -> NetworkType.NETWORK_UNKNOWN
    }
}

private fun cellularType(context: Context): NetworkType {
    val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        ?: return NetworkType.NETWORK_UNKNOWN
    val type = try {
        telephony.dataNetworkType
    } catch (e: SecurityException) {
        return NetworkType.NETWORK_UNKNOWN
    }
    return when (type) {
        TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_CDMA,
        TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_GSM ->
            NetworkType.NETWORK_2G
        TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A,
        TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA,
        TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_HSPAP,
        TelephonyManager.NETWORK_TYPE_TD_SCDMA -> NetworkType.NETWORK_3G
        TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_IWLAN -> NetworkType.NETWORK_4G
        TelephonyManager.NETWORK_TYPE_NR -> NetworkType.NETWORK_5G
        else -> NetworkType.NETWORK_UNKNOWN
    }
}
