/*
 * Converts between clock strings and durations.
 */
package cn.valsaro.moment.util

import cn.valsaro.tools.util.DateUtils

fun String.toSeconds(): Long {
    val values = this.split(":")
    // Only h:m:s input counts, e.g. "01:02:03" gives 3600+120+3 = 3723. Any other shape gives 0,
    // and a non-numeric part throws NumberFormatException.
    return if (values.isNotEmpty() && values.size == 3) {
        values[0].toLong() * 60 * 60 + values[1].toLong() * 60 + values[2].toLong()
    } else 0
}

fun Long.toTime(): String {
    return this.let { v -> with(DateUtils) { v.toFormatDateString("mm:ss") } }
}

fun String.trimTime(): String {
    val sb = StringBuilder()
    this.toCharArray().forEach {
        when (it) {
            ':' -> sb.append(it)
        }
    }
    // With exactly one colon the string is kept; otherwise text up to the first colon is dropped,
    // e.g. "01:02:03" becomes "02:03". With no colon, indexOf gives -1 and the whole string is
    // kept.
    return if (sb.toString().length == 1) {
        this
    } else {
        val index = this.indexOf(":")
        this.substring(index + 1)

    }

}
