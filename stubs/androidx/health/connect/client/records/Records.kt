// Stand-in for Health Connect (androidx.health.connect:connect-client, served only by Google's Maven
// repository, not Maven Central), and for the Health Connect app behind it: records live in memory
// for the process, and permissions are those that the permission screen's result granted.
package androidx.health.connect.client.records

import androidx.health.connect.client.aggregate.AggregateMetric
import androidx.health.connect.client.units.Energy
import androidx.health.connect.client.units.Length
import androidx.health.connect.client.units.Velocity
import java.time.Instant
import java.time.ZoneOffset

interface Record

interface IntervalRecord : Record {
    val startTime: Instant
    val startZoneOffset: ZoneOffset?
    val endTime: Instant
    val endZoneOffset: ZoneOffset?
}

class ExerciseSessionRecord(
    override val startTime: Instant,
    override val startZoneOffset: ZoneOffset?,
    override val endTime: Instant,
    override val endZoneOffset: ZoneOffset?,
    val exerciseType: Int,
    val title: String? = null,
    val notes: String? = null
) : IntervalRecord {
    companion object {
        const val EXERCISE_TYPE_BIKING = 8
    }
}

class DistanceRecord(
    override val startTime: Instant,
    override val startZoneOffset: ZoneOffset?,
    override val endTime: Instant,
    override val endZoneOffset: ZoneOffset?,
    val distance: Length
) : IntervalRecord {
    companion object {
        @JvmField
        val DISTANCE_TOTAL = AggregateMetric("Distance_total") { records ->
            records.filterIsInstance<DistanceRecord>().map { it.distance }.reduceOrNull { a, b -> a + b }
        }
    }
}

class TotalCaloriesBurnedRecord(
    override val startTime: Instant,
    override val startZoneOffset: ZoneOffset?,
    override val endTime: Instant,
    override val endZoneOffset: ZoneOffset?,
    val energy: Energy
) : IntervalRecord {
    companion object {
        @JvmField
        val ENERGY_TOTAL = AggregateMetric("TotalCaloriesBurned_total") { records ->
            records.filterIsInstance<TotalCaloriesBurnedRecord>().map { it.energy }.reduceOrNull { a, b -> a + b }
        }
    }
}

class ActiveCaloriesBurnedRecord(
    override val startTime: Instant,
    override val startZoneOffset: ZoneOffset?,
    override val endTime: Instant,
    override val endZoneOffset: ZoneOffset?,
    val energy: Energy
) : IntervalRecord

class SpeedRecord(
    override val startTime: Instant,
    override val startZoneOffset: ZoneOffset?,
    override val endTime: Instant,
    override val endZoneOffset: ZoneOffset?,
    val samples: List<Sample>
) : IntervalRecord {
    class Sample(val time: Instant, val speed: Velocity)

    companion object {
        @JvmField
        val SPEED_AVG = AggregateMetric("SpeedSeries_avg") { records ->
            records.filterIsInstance<SpeedRecord>().flatMap { it.samples }.map { it.speed.inMetersPerSecond }
                .takeIf { it.isNotEmpty() }?.let { Velocity.metersPerSecond(it.average()) }
        }
    }
}

class CyclingPedalingCadenceRecord(
    override val startTime: Instant,
    override val startZoneOffset: ZoneOffset?,
    override val endTime: Instant,
    override val endZoneOffset: ZoneOffset?,
    val samples: List<Sample>
) : IntervalRecord {
    class Sample(val time: Instant, val revolutionsPerMinute: Double)

    companion object {
        @JvmField
        val RPM_MAX = AggregateMetric("CyclingPedalingCadenceSeries_max") { records ->
            records.filterIsInstance<CyclingPedalingCadenceRecord>().flatMap { it.samples }
                .map { it.revolutionsPerMinute }.maxOrNull()
        }
    }
}
