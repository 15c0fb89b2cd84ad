/*
 * Formats an hour from 0 to 23 as H:00, e.g. 9 gives 9:00; any other value gives 0:00.
 */
package cn.valsaro.library.bluetooth.dynamic.config

fun Int.toHour(): String = when {
    this in 0..23 -> "$this:00"
    else -> "0:00"
}
