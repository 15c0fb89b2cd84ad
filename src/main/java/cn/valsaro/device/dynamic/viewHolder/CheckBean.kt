/*
 * Holds an optional command name and a hex string, both null by default.
 */
package cn.valsaro.device.dynamic.viewHolder

data class CheckBean(
    val command: String? = null,
    val hex: String? = null
)
