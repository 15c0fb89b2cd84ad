/*
 * Formats numbers for the data display cards and holds a shared track flag.
 */
@file:JvmName("DataDisplayViewHolderKt")

package cn.valsaro.device.dynamic.viewHolder

import android.util.Log
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 初始化是否有track
 */
var hasTrack = false

fun formatDistance(data: Any, unitConfig: String): String {
    if (data !is Double || unitConfig.isEmpty()) return data.toString()
    val resultKm = data.toDouble()
    Log.d("DataDisplay","DisplayView format distance $data")
    // The branch uses the value truncated to Int: 12.34 gives 12.3, 123.6 gives 124, 9998.7 rounds
    // up to 9999, and 10000 is capped at 9999.
    return when (resultKm.toInt()) {
        in 9999..Int.MAX_VALUE ->"9999"
        in 100 until 9999 -> BigDecimal(resultKm)
            .setScale(0, RoundingMode.HALF_UP)
            .toString()
        else -> {
            BigDecimal(resultKm)
                .setScale(1, RoundingMode.HALF_UP)
                .toString()
        }
    }

}
