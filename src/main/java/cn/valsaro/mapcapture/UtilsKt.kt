/*
 * Provides helpers that split and format a remaining time in seconds as hours and minutes, plus a
 * helper that replaces a file's contents with a string.
 */
package cn.valsaro.mapcapture

import android.content.Context

import cn.valsaro.tools.util.FileUtils

import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit

/**
 * The hour part is left out when it is zero. For example, 3900 s gives 1 hour and 5 minutes, while
 * 300 s gives 5 minutes only.
 */
fun formatTime(context: Context, remainTimeSeconds: Int): String {
    val (remainHourPart, remainMinuPart) = formatTimeTime(context, remainTimeSeconds)
    val hourStr = if (remainHourPart > 0) remainHourPart.toString() + context.getString(R.string.dash_navi_time_hour) else ""
    return hourStr + remainMinuPart.toString() + context.getString(R.string.dash_navi_time_minute_short)
}

/**
 * The first value is the total whole hours and the second is the minutes within the hour; leftover
 * seconds are truncated, so 3900 gives (1, 5).
 */
fun formatTimeTime(context: Context, remainTimeSeconds: Int): Pair<Long, Long> { // 将秒数转换为分钟数和小时数
    val seconds = remainTimeSeconds.toLong()
    val days = TimeUnit.SECONDS.toHours(seconds)
    val hours = TimeUnit.SECONDS.toMinutes(seconds) % 60
    return Pair(days, hours) // 创建一个Pair对象，将小时数和分钟数作为一个聚合值返回
}

/**
 * Replaces any existing file, creating missing parent folders first. It returns false if the
 * delete or the folder creation fails, or if any exception is thrown, which is printed. The
 * content is written as UTF-8.
 */
internal fun File.save(content: String): Boolean {
    return try {
        if (exists()) {
            if (!delete()) {
                return false
            }
        } else {
            if (!FileUtils.isDirExistOrCreate(parentFile)) {
                return false
            }
        }
        createNewFile()
        FileOutputStream(this).apply {
            write(content.toByteArray())
        }.close()
        true
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
}
