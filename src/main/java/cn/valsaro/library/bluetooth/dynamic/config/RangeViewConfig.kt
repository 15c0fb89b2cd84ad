/*
 * View config holding start and end RangePoints plus an optional to string.
 */
package cn.valsaro.library.bluetooth.dynamic.config

data class RangeViewConfig(
    val start: RangePoint,
    val to: String? = null,
    val end: RangePoint
) : CommonViewConfig()
