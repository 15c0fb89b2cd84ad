package cn.valsaro.moment.myspace.creation

/**
 * Throws NumberFormatException on empty or non-integer text; "2147483647" overflows to negative.
 */
internal fun String.numIncrease(): String {
    val num = this.toInt()
    return (num + 1).toString()
}

/**
 * Clamped at zero, so "0" decrements to "0" rather than "-1".
 */
internal fun String.numDecrease(): String {
    val num = this.toInt() - 1
    return if (num < 0) "0" else num.toString()
}
