/*
 * time is the ban length in days, with 0 meaning permanent; declaration order sets the radio
 * button order.
 */
package cn.valsaro.moment.manager.ban

import cn.valsaro.moment.R

/**
 * Ban type
 */
enum class BanType(val desRes: Int, val time: Int) {
    THREE_DAYS(R.string.ban_3_days, 3),
    SEVEN_DAYS(R.string.ban_7_days, 7),
    ALWAYS(R.string.ban_always, 0);
}
