/*
 * Holds one snapshot of navigation progress: remaining distance, time and light count, road names,
 * turn type and step distance. Each icon property is computed on every read by passing this
 * snapshot to its callback, and is null when that callback is unset.
 */
package cn.valsaro.library.map.view

import android.graphics.drawable.Drawable

data class NBNaviInfo(
    val pathRetainDistance: Int,
    val pathRetainTime: Int,
    val routeRemainLightCount: Int,
    val currentRoadName: String?,
    val nextRoadName: String?,
    val iconType: Int,
    val curStepRetainDistance: Int,
    val extra: Any? = null,
    val extra1: Any? = null
) {
    /**
     * Declared in the body, so it is not part of equals, hashCode or copy.
     */
    val turnIcon: Drawable?
        get() = turnIconCallback?.invoke(this)

    val customTurnIcon: Drawable?
        get() = customIconCallback?.invoke(this)

    val laneIcons: List<Drawable>?
        get() = laneIconsCallback?.invoke(this)

    val intersectionIcon: Drawable?
        get() = intersectionIconCallback?.invoke(this)

    // extra and extra1 are left out of the string form
    override fun toString(): String =
        "NBNaviInfo(pathRetainDistance=$pathRetainDistance, pathRetainTime=$pathRetainTime, " +
            "routeRemainLightCount=$routeRemainLightCount, currentRoadName=$currentRoadName, " +
            "nextRoadName=$nextRoadName, iconType=$iconType, curStepRetainDistance=$curStepRetainDistance)"
}
