/*
 * Holds an icon string together with a map of named boolean conditions.
 */
package cn.valsaro.device.dynamic.viewHolder

data class StatusConfig(
    val conditions: Map<String, Boolean>,
    val icon: String
)
