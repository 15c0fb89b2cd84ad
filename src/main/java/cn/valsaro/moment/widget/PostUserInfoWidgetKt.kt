/*
 * Turns a post's time string into a display label. getTimeSpan buckets the age of the time. Recent
 * buckets use string resources filled with the bucket's numeric value, and yesterday and the day
 * before show HH:mm. Older times get a date, with the year added when the span crosses a year. A
 * string that cannot be classified gives an empty label.
 */
@file:JvmName("PostUserInfoWidgetKt")

package cn.valsaro.moment.widget

import cn.valsaro.commonlibs.base.BaseApplication
import cn.valsaro.moment.R
import cn.valsaro.moment.util.ETimeSpan
import cn.valsaro.moment.util.getTimeSpan
import cn.valsaro.tools.util.DateUtils

fun String.toPostFormatTime(): String {
    val timeSpan = getTimeSpan(this)
    return when (timeSpan) {
        ETimeSpan.IN_THREE_MINUTE -> BaseApplication.getAppContext().getString(R.string.just_now)
        // timeSpan.value supplies the count, for example 5 for "5 minutes ago" under this bucket.
        ETimeSpan.IN_ONE_HOURE -> BaseApplication.getAppContext().getString(
            R.string.moment_mintues_ago,
            timeSpan.value
        )
        ETimeSpan.IS_TODAY -> BaseApplication.getAppContext().getString(
            R.string.moment_hours_ago,
            timeSpan.value
        )
        ETimeSpan.IS_YESTODAY -> BaseApplication.getAppContext().getString(
            R.string.moment_yestoday,
            this.let { v -> with(DateUtils) { v.toFormatDateString("HH:mm") } }
        )

        ETimeSpan.IS_BEFORE_YESTODAY -> BaseApplication.getAppContext().getString(
            R.string.moment_before_yestoday,
            this.let { v -> with(DateUtils) { v.toFormatDateString("HH:mm") } }
        )

        ETimeSpan.OVER_TWO_DAYS -> this.let { v -> with(DateUtils) { v.toFormatDateString("MM-dd HH:mm") } }

        ETimeSpan.OVER_TWO_DAYS_SPAN_YEAR -> this.let { v -> with(DateUtils) { v.toFormatDateString("yyyy-MM-dd HH:mm") } }

        // A null span falls through to the elvis operator, giving "".
        null -> null
    } ?: ""
}
