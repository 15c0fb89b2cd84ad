/*
 * Holds one navigation guidance snapshot. The icon properties are computed on every read by
 * passing this instance to the shared callbacks, and they yield null when no callback is
 * registered. The road-name accessors substitute NBNaviApi.unknownRoadText for missing names.
 */
package cn.valsaro.library.navi

import android.graphics.drawable.Drawable

data class NBNaviInfo(
    //剩余距离
    val pathRetainDistance: Int,
    //剩余时间
    val pathRetainTime: Int,
    //剩余红绿灯数量
    val routeRemainLightCount: Int,
    //当前正在行驶的路名称,无名路时为空
    val currentRoadName: String?,
    //下一条即将行驶的路名称,无名路时为空
    val nextRoadName: String?,
    //转向图标类型
    val iconType: Int,
    //到下个转向点的距离
    val curStepRetainDistance: Int,

    val extra: Any? = null,

    val extra1: Any? = null
) {
    val turnIcon: Drawable?
        get() = turnIconCallback?.invoke(this)

    /**
     * Passes null as the type; getCustomIcon sends a caller-chosen type to the same callback.
     */
    val customTurnIcon: Drawable?
        get() = customIconCallback?.invoke(this, null)

    val laneIcons: List<Drawable>?
        get() = laneIconsCallback?.invoke(this)

    val customLaneIcons: List<Drawable>?
        get() = customLaneIconsCallback?.invoke(this)

    val intersectionIcon: Drawable?
        get() = intersectionIconCallback?.invoke(this)

    /**
     * Only null falls back here, so an empty current name is returned as is, unlike
     * nextRoadName().
     */
    fun currentRoadName(): String = currentRoadName ?: NBNaviApi.unknownRoadText

    fun nextRoadName(): String = if (nextRoadName.isNullOrEmpty()) NBNaviApi.unknownRoadText else nextRoadName

    /**
     * Leaves out extra and extra1, and never reads the icon properties, so logging does not invoke
     * the callbacks.
     */
    override fun toString(): String {
        return "NBNaviInfo(pathRetainDistance=$pathRetainDistance, pathRetainTime=$pathRetainTime, routeRemainLightCount=$routeRemainLightCount, currentRoadName=$currentRoadName, nextRoadName=$nextRoadName, iconType=$iconType, curStepRetainDistance=$curStepRetainDistance)"
    }

    fun getCustomIcon(type: Int): Drawable? = customIconCallback?.invoke(this, type)
}
