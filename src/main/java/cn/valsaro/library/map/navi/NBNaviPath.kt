/*
 * Holds one route's total time and length plus an untyped path object; trafficLights, stepsCount
 * and extra default to zero or null.
 */
package cn.valsaro.library.map.navi

class NBNaviPath(
    val allTime: Int,
    val allLength: Int,
    val path: Any,
    val trafficLights: Int = 0,
    val stepsCount: Int = 0,
    val extra: Any? = null
) {
    override fun toString(): String {
        return "NBNaviPath(allTime=$allTime, allLength=$allLength, path=$path, trafficLights=$trafficLights, stepsCount=$stepsCount), extra = $extra"
    }
}
