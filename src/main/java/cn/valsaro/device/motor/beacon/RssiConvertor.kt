/*
 * Maps slider progress from 130 to 250 in steps of 15 to nine RSSI samples from -6 to -126, offset
 * by 256, and back.
 */
package cn.valsaro.device.motor.beacon

import kotlin.math.abs

private const val interval = 15   // 索引间隔

const val RSSI_POINT_COUNT       = 9              // 0..8
const val RSSI_PROGRESS_MIN      = 130
const val RSSI_PROGRESS_MAX      = RSSI_PROGRESS_MIN + interval * (RSSI_POINT_COUNT - 1)

val indexToRssi: Map<Int, Int> = buildMap {
    for (i in 0 until RSSI_POINT_COUNT) {
        val rssi = -6 + i * -interval
        put(i, rssi)
    }
}
val rssiHighlightRange = 0..2

fun progressToRssi(progress: Int): Int {
    // Example: progress 160 gives index 2 and -36 + 256 = 220; an index outside 0..8 gives 256.
    val index = (progress - RSSI_PROGRESS_MIN) / interval

    return (indexToRssi[index] ?: 0) + 256
}

fun rssiToProgress(rssi: Int): Int {
    var minDiff = Int.MAX_VALUE
    var bestIndex = 0
    val r = rssi - 256
    for ((index, sampleRssi) in indexToRssi) {
        val diff = abs(sampleRssi - r)
        // The strict comparison keeps the lower index on ties.
        if (diff < minDiff) {
            minDiff = diff
            bestIndex = index
        }
    }

    return RSSI_PROGRESS_MIN + bestIndex * interval
}
