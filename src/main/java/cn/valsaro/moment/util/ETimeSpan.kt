package cn.valsaro.moment.util

/**
 * value is mutable on shared constants, so the last assignment is what every reader sees.
 */
enum class ETimeSpan(var value: String = "") {
    IN_THREE_MINUTE,//三分钟内
    IN_ONE_HOURE,//一小时内
    IS_TODAY,//24小时内（当日）
    IS_YESTODAY,//所返回的时间是昨天
    IS_BEFORE_YESTODAY,//前天
    OVER_TWO_DAYS,//不属于前天且属于同一年（不包含昨天、前天、今天、本时的时间）
    OVER_TWO_DAYS_SPAN_YEAR//跨年(不包含昨天、前天、今天、本时的时间)
}
