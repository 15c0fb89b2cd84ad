/*
 * Formats count strings for display, using w for units of ten thousand.
 */
package cn.valsaro.moment.widget

/**
 * Parses the receiver as an Int and buckets it. 0 gives an empty string, counts below 10000
 * (negatives included) are shown as they are, and higher counts give the ten-thousands digit plus
 * "w+", e.g. "23456" gives "2w+". 100000 or more gives "10w+", and non-numeric text throws
 * NumberFormatException.
 */
fun String.map(resId: Int): String {
    val k = 10000

    val icount = Integer.parseInt(this)
    return when {
        icount == 0 -> {
            ""
        }
        icount < k -> {
            icount.toString()
        }
        icount < k * 2 -> {
            "1w+"
        }
        icount < k * 3 -> {
            "2w+"
        }
        icount < k * 4 -> {
            "3w+"
        }
        icount < k * 5 -> {
            "4w+"
        }
        icount < k * 6 -> {
            "5w+"
        }
        icount < k * 7 -> {
            "6w+"
        }
        icount < k * 8 -> {
            "7w+"
        }
        icount < k * 9 -> {
            "8w+"
        }
        icount < k * 10 -> {
            "9w+"
        }
        else -> {
            "10w+"
        }
    }
}

/**
 * A count shown the same way as String.map, for the search section titles.
 */
fun Int.mapString(): String = toString().map(0)
