// Stand-in for Health Connect (androidx.health.connect:connect-client, served only by Google's Maven
// repository, not Maven Central), and for the Health Connect app behind it: records live in memory
// for the process, and permissions are those that the permission screen's result granted.
package androidx.health.connect.client.request

import androidx.health.connect.client.aggregate.AggregateMetric
import androidx.health.connect.client.records.Record
import androidx.health.connect.client.time.TimeRangeFilter
import kotlin.reflect.KClass

class ReadRecordsRequest<T : Record>(
    val recordType: KClass<T>,
    val timeRangeFilter: TimeRangeFilter
)

class AggregateRequest(
    val metrics: Set<AggregateMetric<*>>,
    val timeRangeFilter: TimeRangeFilter
)
