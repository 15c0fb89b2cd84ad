/*
 * An immutable value pairing a title with its content.
 */
package cn.valsaro.health

data class HealthLogData(val title: String, val content: String)
