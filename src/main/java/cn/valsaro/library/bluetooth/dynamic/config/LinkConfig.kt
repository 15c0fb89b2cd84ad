/*
 * One link as non-null display text and href.
 */
package cn.valsaro.library.bluetooth.dynamic.config

data class LinkConfig(
    val text: String,
    val href: String
)
