/*
 * Reports this app's received and sent network bytes as mebibytes, rounded to two decimals.
 */
package cn.valsaro.commonlibs.app

import android.net.TrafficStats
import java.util.Locale

fun getRxM(): Float {
    return (TrafficStats.getUidRxBytes(android.os.Process.myUid()) / (1024 * 1024f)).decimal2()
}

fun getTxM(): Float {
    return (TrafficStats.getUidTxBytes(android.os.Process.myUid()) / (1024 * 1024f)).decimal2()
}

fun Float.decimal2(): Float {
    // Locale.ENGLISH keeps the dot separator, so toFloat can parse the text back.
    return String.format(Locale.ENGLISH,"%.2f", this).toFloat()
}

const val VIDEO_TRAFFIC_THRESHOLD = 200
