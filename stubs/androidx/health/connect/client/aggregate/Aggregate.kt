// Stand-in for Health Connect (androidx.health.connect:connect-client, served only by Google's Maven
// repository, not Maven Central), and for the Health Connect app behind it: records live in memory
// for the process, and permissions are those that the permission screen's result granted.
package androidx.health.connect.client.aggregate

import androidx.health.connect.client.records.Record

class AggregateMetric<T : Any> internal constructor(
    val metricKey: String,
    private val compute: (List<Record>) -> T?
) {
    internal fun compute(records: List<Record>): T? = compute.invoke(records)
}

class AggregationResult internal constructor(private val values: Map<AggregateMetric<*>, Any?>) {
    @Suppress("UNCHECKED_CAST")
    operator fun <T : Any> get(metric: AggregateMetric<T>): T? = values[metric] as T?

    operator fun contains(metric: AggregateMetric<*>): Boolean = values[metric] != null
}
