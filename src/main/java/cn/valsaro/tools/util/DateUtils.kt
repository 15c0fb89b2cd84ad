/*
 * Date and time helpers built on Calendar, SimpleDateFormat and TimeUnit, using the default locale
 * and time zone. Timestamps are in seconds and are converted to milliseconds before they reach
 * Date or Calendar. isSameDay(Long, Long) is the exception and uses its arguments as milliseconds.
 * Day comparisons check the year and then DAY_OF_YEAR, and the formatting helpers chain from
 * String to Long to Date to a pattern string. Each call creates its own Calendar or
 * SimpleDateFormat.
 */
package cn.valsaro.tools.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

object DateUtils {

    /**
     * One minute in milliseconds.
     */
    const val ONE_MINUTE = 60 * 1000L

    const val PATTERN_1 = "MM.dd HH:mm"

    const val PATTERN_2 = "HH:mm"

    const val PATTERN_3 = "yyyy.MM.dd HH:mm:ss"

    const val PATTERN_4 = "MM-dd HH:mm"

    const val PATTERN_5 = "yyyy-MM-dd HH:mm"

    const val PATTERN_DOT_DAY = "yyyy.MM.dd"

    const val PATTERN_DEFAULT = "yyyy.MM.dd HH:mm"

    const val PATTERN_MS = "mm:ss"

    /**
     * 获取当前日期
     */
    @JvmStatic
    fun getCurrentDate(pattern: String): String {
        val curDate = Date(System.currentTimeMillis())
        return SimpleDateFormat(pattern, Locale.getDefault()).format(curDate)
    }

    /**
     * 获取当前时间戳, 秒
     */
    @JvmStatic
    fun getCurrentTimeStamp(): Long = System.currentTimeMillis() / 1000


    /**
     * 按给定格式解析时间字符串，返回时间戳（秒），失败返回0
     */
    @JvmStatic
    fun String.toTimeStamp(pattern: String): Long {
        val sdf = SimpleDateFormat(pattern, Locale.getDefault())
        var timeStamp = 0L
        // The parsed milliseconds are truncated to whole seconds; any parse failure is caught and
        // leaves 0.
        try {
            val d = sdf.parse(this)
            timeStamp = TimeUnit.MILLISECONDS.toSeconds(d.time)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return timeStamp
    }

    /**
     * 判断两个时间戳是否是同一年
     */
    @JvmStatic
    fun isSameYear(timeStamp1: Long, timeStamp2: Long): Boolean {
        // Inputs are seconds; the one Calendar is reused, and the year is read after each reset.
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = TimeUnit.SECONDS.toMillis(timeStamp1)
        val y1 = calendar.get(Calendar.YEAR)

        calendar.timeInMillis = TimeUnit.SECONDS.toMillis(timeStamp2)
        val y2 = calendar.get(Calendar.YEAR)
        println("$y1, $y2")
        return y1 == y2
    }


    /**
     * 判断是否同一天
     */
    @JvmStatic
    fun isSameDay(timeStamp1: Long, timeStamp2: Long): Boolean {
        val calendar1 = Calendar.getInstance()
        // Arguments are used directly as milliseconds.
        calendar1.timeInMillis = timeStamp1

        val calendar2 = Calendar.getInstance()
        calendar2.timeInMillis = timeStamp2
        return isSameDay(calendar1, calendar2)
    }

    /**
     * 判断两个日期是不是同一年的同一天
     */
    @JvmStatic
    fun isSameDay(calendar1: Calendar, calendar2: Calendar): Boolean {
        val y1 = calendar1.get(Calendar.YEAR)
        val y2 = calendar2.get(Calendar.YEAR)
        // The year is checked first because DAY_OF_YEAR alone would match the same date in
        // different years.
        if (y1 != y2) {
            return false
        }
        return calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR)
    }

    /**
     * 判断某个时间戳是不是昨天
     */
    @JvmStatic
    fun isYesterday(timeStamp: Long): Boolean {
        val calendar = Calendar.getInstance()
        val date = TimeUnit.SECONDS.toMillis(timeStamp)
        // Today's day and year are read before the calendar is moved to the timestamp. One day is
        // then added to the timestamp, and the result must land on today; e.g. Dec 31 plus one
        // rolls to Jan 1 of the next year, which matches a check made on Jan 1.
        val dayOfYear = calendar.get(Calendar.DAY_OF_YEAR)
        val year = calendar.get(Calendar.YEAR)

        calendar.timeInMillis = date
        calendar.add(Calendar.DAY_OF_YEAR, 1)
        val m1 = calendar[Calendar.DAY_OF_YEAR]
        val y1 = calendar[Calendar.YEAR]
        return dayOfYear == m1 && year == y1
    }

    /**
     * 判断是否是本周日期
     */
    @JvmStatic
    fun Date.isCurrentWeek(): Boolean {
        val calendar = Calendar.getInstance()
        // Weeks start on Monday, and both the week number and the week-based year must match.
        calendar.firstDayOfWeek = Calendar.MONDAY
        // The current week and week-year are read before the calendar is switched to this date.
        val curWeek = calendar.get(Calendar.WEEK_OF_YEAR)
        val curYear = calendar.weekYear
        calendar.time = this
        val thisWeek = calendar.get(Calendar.WEEK_OF_YEAR)
        println("$curWeek -- $thisWeek")
        return curWeek == thisWeek && curYear == calendar.weekYear
    }

    /**
     * 使用SimpleDateFormat 格式化date
     */
    @JvmStatic
    fun Date.format(pattern: String): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(this)

    /**
     * 使用SimpleDateFormat 格式化时间戳（秒）
     */
    @JvmStatic
    fun Long.toFormatDateString(pattern: String): String =
        Date(TimeUnit.SECONDS.toMillis(this)).format(pattern)


    @JvmStatic
    fun String.toFormatDateString(pattern: String): String {
        return try {
            // Parses the string as seconds; a non-numeric value is caught and gives an empty
            // string.
            this.toLong().toFormatDateString(pattern)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * 判断两个时间戳差多少个自然日
     * @param timeSeconds1 第一个时间戳，单位：秒
     * @param timeSeconds2 第二个时间戳，单位：秒
     */
    @JvmStatic
    fun differentNaturalDays(timeSeconds1: Long, timeSeconds2: Long): Long {
        val calendar1 = Calendar.getInstance()
        calendar1.timeInMillis = TimeUnit.SECONDS.toMillis(timeSeconds1)

        val calendar2 = Calendar.getInstance()
        calendar2.timeInMillis = TimeUnit.SECONDS.toMillis(timeSeconds2)

        val day1 = calendar1.get(Calendar.DAY_OF_YEAR)
        val day2 = calendar2.get(Calendar.DAY_OF_YEAR)

        val year1 = calendar1.get(Calendar.YEAR)
        val year2 = calendar2.get(Calendar.YEAR)
        // Adds 365 or 366 days for each year from year1 up to year2 (subtracts them when year1 is
        // later), then the day-of-year
        // difference. For example, day 365 of 2023 to day 1 of 2024 gives 365 + (1 - 365) = 1.
        return if (year1 != year2) { //不同年
            var timeDistance = 0
            var yy = year1
            while (yy < year2) {
                if (yy % 4 == 0 && yy % 100 != 0 || yy % 400 == 0) {
                    timeDistance += 366
                } else {
                    timeDistance += 365
                }
                yy++
            }
            // When year1 is later, this loop walks back and subtracts each year it passes; e.g.
            // day 1 of 2024 to day 365 of 2023 gives -365 + (365 - 1) = -1. The result is positive
            // when the second timestamp falls on a later day.
            while (yy > year2) {
                yy--
                timeDistance -= if (yy % 4 == 0 && yy % 100 != 0 || yy % 400 == 0) 366 else 365
            }
            (timeDistance + (day2 - day1)).toLong()
        } else { //同一年
            (day2 - day1).toLong()
        }
    }

    /**
     * 计算两个日期的差几分钟
     */
    @JvmStatic
    fun Date.diffMins(date: Date): Long {
        // Integer division truncates toward zero, so 119 seconds apart gives 1; the result is
        // negative when this is earlier.
        return (this.time - date.time) / (1000 * 60)
    }

    /**
     * 两个时间是否是同一年
     */
    @JvmStatic
    fun Date.isSameYear(date: Date): Boolean {
        val c = Calendar.getInstance()
        c.time = this
        val year1 = c[Calendar.YEAR]
        c.time = date
        val year2 = c[Calendar.YEAR]
        return year1 == year2
    }

    /**
     * 两个时候是否是同一天
     */
    @JvmStatic
    fun Date.isSameDay(date: Date): Boolean {
        val c1 = Calendar.getInstance()
        c1.time = this

        val c2 = Calendar.getInstance()
        c2.time = date

        val year1 = c1[Calendar.YEAR]
        val year2 = c2[Calendar.YEAR]
        if (year1 != year2) {
            return false
        }
        val day1 = c1[Calendar.DAY_OF_YEAR]
        val day2 = c2[Calendar.DAY_OF_YEAR]
        return day1 == day2
    }


    /**
     * 计算两个日期差多少小时
     */
    @JvmStatic
    fun Date.diffHours(date: Date): Long {
        // Truncates like diffMins; 5399 seconds apart gives 1 hour.
        return (this.time - date.time) / (1000 * 60 * 60)
    }

    /**
     * 时区差
     */
    @JvmStatic
    fun getTimeOffset(): Short {
        val timeZone = TimeZone.getDefault()
        // Taken at the current instant, so daylight saving is included; e.g. UTC+8 gives 480
        // minutes.
        val offset: Int =
            timeZone.getOffset(System.currentTimeMillis()) / (60 * 1000)// in minutes
        return offset.toShort()
    }

}
