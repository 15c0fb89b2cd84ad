// Stand-in for Health Connect (androidx.health.connect:connect-client, served only by Google's Maven
// repository, not Maven Central), and for the Health Connect app behind it: records live in memory
// for the process, and permissions are those that the permission screen's result granted.
package androidx.health.connect.client.time

import androidx.health.connect.client.records.IntervalRecord
import androidx.health.connect.client.records.Record
import java.time.Instant

class TimeRangeFilter private constructor(val startTime: Instant?, val endTime: Instant?) {
    /** A record is in range when its interval lies within the filter's. */
    internal fun contains(record: Record): Boolean {
        val interval = record as? IntervalRecord ?: return false
        return (startTime == null || !interval.startTime.isBefore(startTime)) &&
            (endTime == null || !interval.endTime.isAfter(endTime))
    }

    companion object {
        @JvmStatic
        fun between(startTime: Instant, endTime: Instant) = TimeRangeFilter(startTime, endTime)
    }
}
