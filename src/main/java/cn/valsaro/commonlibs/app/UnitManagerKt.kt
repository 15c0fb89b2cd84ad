/*
 * Turns a meter count into a display Distance. Values under 1000 converted meters or feet stay
 * whole; larger ones switch to km or miles, truncated to one decimal and labeled from the given or
 * current activity's context.
 */
@file:JvmName("UnitManagerKt")

package cn.valsaro.commonlibs.app

import android.content.Context

import kotlin.math.roundToInt

fun formatDistance(meters: Int, context: Context? = null, forNavi: Boolean = true): Distance {
    val dis = UnitManager.convertMeter(meters.toFloat()).roundToInt()
    val ctx = context ?: AppManager.currentActivity()
    // The threshold uses converted units, so in INCH 400 m (1312 ft) already switches to miles.
    return if (dis < 1000) {
        Distance(dis, UnitManager.getMeterUnit(ctx, forNavi))
    } else {
        val newDis = UnitManager.convertDistance(meters / 1000F, 1)
        val fixedDis = (newDis * 10).toInt() / 10F
        Distance(fixedDis, UnitManager.getDistanceUnit(ctx, forNavi))
    }
}
