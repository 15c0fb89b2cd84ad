/*
 * Sorts a Unix timestamp in seconds, given as a string, into an ETimeSpan by the whole minutes
 * elapsed until now. DateUtils supplies the same-day, yesterday and same-year checks. Empty,
 * unparsable, zero and future values return null.
 */
package cn.valsaro.moment.util

import android.text.TextUtils
import cn.valsaro.tools.util.DateUtils
import com.apkfuns.logutils.LogUtils
import java.util.Date
import java.util.concurrent.TimeUnit

fun getTimeSpan(str: String): ETimeSpan? {
    if (TextUtils.isEmpty(str)) {
        return null
    }
    var date: Date? = null
    val seconds: Long
    try {
        seconds = str.toLong()
    } catch (e: Exception) {
        LogUtils.e(e)
        return null
    }
    if (seconds == 0L) {
        return null
    }
    date = Date(TimeUnit.SECONDS.toMillis(seconds))
    val now = Date(System.currentTimeMillis())
    if (date!!.after(now)) {
        return null
    }
    // toMinutes truncates, so an age of 179 seconds gives td = 2.
    val td = TimeUnit.MILLISECONDS.toMinutes(now.time - date.time)
    LogUtils.i("now: $now, date: $date, diff minutes: $td")
    return when {
        td <= 3 -> {
            ETimeSpan.IN_THREE_MINUTE
        }
        td < 60 -> {
            // value is a var on the shared enum constant, so it keeps the last minute count
            // written here.
            ETimeSpan.IN_ONE_HOURE.apply {
                value = "$td"
            }
        }
        // Under 24 hours but on a different calendar day is reported as yesterday.
        td < 60 * 24 -> {
            if (DateUtils.isSameDay(now.time, date.time)) {
                val d = td.toInt()
                // Hours are rounded down, so 150 minutes gives h = 2.
                val h = d / 60
                ETimeSpan.IS_TODAY.apply {
                    value = "$h"
                }
            } else ETimeSpan.IS_YESTODAY
        }
        td < 60 * 24 * 2 -> {
            if (DateUtils.isYesterday(seconds)) {
                ETimeSpan.IS_YESTODAY
            } else {
                ETimeSpan.IS_BEFORE_YESTODAY
            }
        }
        else -> {
            // Both times are converted to seconds before the year comparison.
            if (DateUtils.isSameYear(TimeUnit.MILLISECONDS.toSeconds(now.time), TimeUnit.MILLISECONDS.toSeconds(date.time))) {
                ETimeSpan.OVER_TWO_DAYS
            } else {
                ETimeSpan.OVER_TWO_DAYS_SPAN_YEAR
            }
        }
    }
}
