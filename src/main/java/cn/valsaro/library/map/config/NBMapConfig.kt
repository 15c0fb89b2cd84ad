/*
 * Supplies three speed thresholds and a color for any speed.
 */
package cn.valsaro.library.map.config

interface NBMapConfig {
    fun getHighSpeedValue(): Float
    fun getMediumSpeedValue(): Float
    fun getSlowSpeedValue(): Float
    fun getColor(speed: Float): Int
}
