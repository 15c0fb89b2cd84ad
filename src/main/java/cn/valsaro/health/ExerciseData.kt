/*
 * Holds one exercise session: title, start and end times, and optional distance, calories, average
 * speed and revolutions per minute.
 */
package cn.valsaro.health

import java.util.Date

data class ExerciseData(
    var title: String?,
    var start: Date,
    var end: Date,
    var distance: Double?,
    var calories: Double?,
    var averageSpeed: Double?,
    var revolutionsPerMinute: Double?
) {
    /**
     * Replaces the generated toString with a multi-line text; null fields print as null.
     */
    override fun toString(): String {
        return "Exercise title: $title\n\u5f00\u59cb\u65f6\u95f4: $start\n\u7ed3\u675f\u65f6\u95f4: $end\n" +
                "[\u8ddd\u79bb: ${distance}, \u5361\u8def\u91cc: $calories, \u901f\u5ea6: $averageSpeed, \u8e0f\u9891: $revolutionsPerMinute]"
    }
}
