/*
 * Converts between time strings and numbers: hh:mm:ss to seconds, a long to mm:ss through
 * DateUtils, and hh:mm:ss to mm:ss by dropping the first field.
 */
package cn.valsaro.react.video

import cn.valsaro.tools.util.DateUtils

/**
 * 00:00:00 转 seconds
 */
fun String.toSeconds(): Long {
    val list = this.split(":")
    // Any other part count gives 0; "01:02:03" gives 3723.
    if (list.isNullOrEmpty() || list.size != 3) return 0
    return list[0].toLong() * 60 * 60 + list[1].toLong() * 60 + list[2].toLong()
}

/**
 * long 转 mm:ss
 */
fun Long.toTime(): String {
    return with(DateUtils) { this@toTime.toFormatDateString("mm:ss") }
}

/**
 * 00:00:00 转 00:00 , 00:00 -> 00:00
 */
fun String.trimTime(): String {
    val seconds = this
    val appendable = java.lang.StringBuilder()
    for (i in 0 until seconds.length) {
        val c = seconds[i]
        if (c == ':') {
            appendable.append(c)
        }
    }
    if (appendable.toString().length == 1) return seconds
    return seconds.substring(seconds.indexOf(":") + 1)
}
