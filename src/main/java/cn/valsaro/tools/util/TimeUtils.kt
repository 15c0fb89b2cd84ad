/*
 * Formats a whole-second duration with String.format by splitting it into hour, minute and second
 * parts; zero or negative input gives all-zero fields.
 */
package cn.valsaro.tools.util

/**
 * 时间工具类
 */
object TimeUtils {

    // 时分秒
    const val FORMAT_HMS_COLON = "%02d:%02d:%02d"
    const val FORMAT_HMS_SPACE = "%dh %dm %ds"

    //分秒
    const val FORMAT_TWO_COLON = "%02d:%02d"
    const val FORMAT_TWO_TIME = "%d'%d''"

    /**
     * 将时长转换为时分秒
     */
    fun Int.toTimeHMS(format: String = FORMAT_HMS_COLON): String {
        // For 3725 seconds the parts are 3725/3600=1, 125/60=2 and 125%60=5, giving "01:02:05".
        return if (this <= 0) String.format(format, 0, 0, 0)
        else String.format(format, this / 3600, (this % 3600) / 60, (this % 3600) % 60)
    }

    /**
     * 将时长转换为分秒
     */
    fun Int.toTimeMS(format: String = FORMAT_TWO_COLON): String {
        // Hours are dropped, so 3725 gives "02:05".
        return if (this <= 0) String.format(format, 0, 0)
        else String.format(format, (this % 3600) / 60, (this % 3600) % 60)
    }

    fun Int.toTimeHM(format: String = FORMAT_TWO_COLON): String {
        return if (this <= 0) String.format(format, 0, 0)
        else String.format(format, this / 3600, (this % 3600) / 60)
    }

}
