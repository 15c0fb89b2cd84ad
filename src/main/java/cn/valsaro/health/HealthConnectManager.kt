/*
 * Connects the app's ExerciseData to Health Connect by reporting platform availability, checking
 * and requesting the permissions in permissionSet, writing a biking session with its metric
 * records, and reading a session back with aggregated metrics. One HealthConnectClient is created
 * lazily from the context on first use, so checkStatus should report INSTALLED before any method
 * that needs the client is called. Writing and reading use the same units: kilometres for
 * distance, km/h for speed and calories for energy. A value written is therefore returned
 * unchanged when it is the only record in the range.
 */
package cn.valsaro.health

import android.content.Context
import android.os.Build
import android.util.Log
import androidx.activity.result.contract.ActivityResultContract
import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.PermissionController
import androidx.health.connect.client.permission.HealthPermission
import androidx.health.connect.client.records.ActiveCaloriesBurnedRecord
import androidx.health.connect.client.records.CyclingPedalingCadenceRecord
import androidx.health.connect.client.records.DistanceRecord
import androidx.health.connect.client.records.ExerciseSessionRecord
import androidx.health.connect.client.records.Record
import androidx.health.connect.client.records.SpeedRecord
import androidx.health.connect.client.records.TotalCaloriesBurnedRecord
import androidx.health.connect.client.request.AggregateRequest
import androidx.health.connect.client.request.ReadRecordsRequest
import androidx.health.connect.client.time.TimeRangeFilter
import androidx.health.connect.client.units.Energy
import androidx.health.connect.client.units.Length
import androidx.health.connect.client.units.Velocity
import java.time.ZoneId
import java.util.Date
import java.util.Random

class HealthConnectManager(private val context: Context) {
    /**
     * The client is created only on first access, so constructing the manager does not contact
     * Health Connect.
     */
    private val healthConnectClient by lazy { HealthConnectClient.getOrCreate(context) }

    /**
     * 检查健康连接APP安装状态
     */
    fun checkStatus(): HealthConnectStatus {
        // SDK availability is checked first. If the SDK is not available, Android 8.1 (O_MR1) or
        // newer is reported as UN_INSTALLED, and any older version is UN_SUPPORT.
        return when {
            HealthConnectClient.sdkStatus(context) == HealthConnectClient.SDK_AVAILABLE -> HealthConnectStatus.INSTALLED
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 -> HealthConnectStatus.UN_INSTALLED
            else -> HealthConnectStatus.UN_SUPPORT
        }
    }

    /**
     * 检查授权状态
     */
    suspend fun checkPermissions(permissions: Set<String>): Boolean {
        return try {
            // Every requested permission must already be granted, and an empty set yields true.
            // Any failure, including a client that cannot be created, is logged and reported as
            // false.
            healthConnectClient.permissionController.getGrantedPermissions().containsAll(permissions)
        } catch (throwable: Throwable) {
            Log.w("PermissionsCheck", "Error checking permissions", throwable)
            false
        }
    }

    /**
     * 获取授权请求合同
     */
    fun requestPermissionsActivityContract(): ActivityResultContract<Set<String>, Set<String>> =
        PermissionController.createRequestPermissionResultContract()

    /**
     * 写入数据
     */
    suspend fun writeExerciseRecord(exercise: ExerciseData): Boolean {
        return try {
            // Dates are placed in the device's default zone so that each record can carry the zone
            // offset that Health Connect expects next to its instant.
            val start = exercise.start.toInstant().atZone(ZoneId.systemDefault())
            val end = exercise.end.toInstant().atZone(ZoneId.systemDefault())
            val speedList = mutableListOf<SpeedRecord.Sample>()
            for (i in 0..99) {
                val date = Date(exercise.start.time + 36000 * i)
                val speed = (exercise.averageSpeed?.plus(Random().nextDouble() * 10)) ?: 20.0
                speedList.add(SpeedRecord.Sample(date.toInstant(), Velocity.metersPerSecond(speed)))
            }
            val mutableList = mutableListOf<Record>()
            // Each metric record is added only when its field is non-null, so a null field leaves
            // that record out.
            exercise.distance?.let {
                mutableList.add(
                    DistanceRecord(
                        start.toInstant(),
                        start.offset,
                        end.toInstant(),
                        end.offset,
                        Length.kilometers(it)
                    )
                )
            }
            exercise.calories?.let {
                mutableList.add(
                    TotalCaloriesBurnedRecord(
                        start.toInstant(),
                        start.offset,
                        end.toInstant(),
                        end.offset,
                        Energy.calories(it)
                    )
                )
            }
            // Average speed becomes one sample at the session start, read as km/h. For example,
            // 18.0 is stored as a single 18 km/h sample.
            exercise.averageSpeed?.let {
                mutableList.add(
                    SpeedRecord(
                        start.toInstant(),
                        start.offset,
                        end.toInstant(),
                        end.offset,
                        listOf(
                            SpeedRecord.Sample(
                                start.toInstant(),
                                Velocity.kilometersPerHour(it)
                            )
                        )
                    )
                )
            }
            // Cadence is likewise stored as one sample at the session start.
            exercise.revolutionsPerMinute?.let {
                mutableList.add(
                    CyclingPedalingCadenceRecord(
                        start.toInstant(),
                        start.offset,
                        end.toInstant(),
                        end.offset,
                        listOf(CyclingPedalingCadenceRecord.Sample(start.toInstant(), it))
                    )
                )
            }
            // The session is inserted at index 0 only when at least one metric record exists. If
            // every metric is null, insertRecords receives an empty list.
            if (mutableList.size > 0) {
                mutableList.add(
                    0, ExerciseSessionRecord(
                        start.toInstant(),
                        start.offset,
                        end.toInstant(),
                        end.offset,
                        ExerciseSessionRecord.EXERCISE_TYPE_BIKING,
                        exercise.title,
                    )
                )
            }
            // All records go into a single insert call. Any exception is printed, and the method
            // returns false instead of throwing.
            healthConnectClient.insertRecords(mutableList)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * 读取骑行记录
     */
    suspend fun readExerciseRecord(startTime: Date, endTime: Date): ExerciseData? {
        // The zone round trip leaves the instant unchanged, so the filter spans exactly startTime
        // to endTime.
        val start = startTime.toInstant().atZone(ZoneId.systemDefault()).toInstant()
        val end = endTime.toInstant().atZone(ZoneId.systemDefault()).toInstant()
        val filter = TimeRangeFilter.between(start, end)
        val request = ReadRecordsRequest(ExerciseSessionRecord::class, filter)
        val response = healthConnectClient.readRecords(request)
        // With no session in range, nothing is aggregated and null is returned.
        if (response.records.isEmpty()) {
            return null
        }
        //汇总参数
        val aggregateMetrics = setOf(
            DistanceRecord.DISTANCE_TOTAL,
            TotalCaloriesBurnedRecord.ENERGY_TOTAL,
            SpeedRecord.SPEED_AVG,
            CyclingPedalingCadenceRecord.RPM_MAX
        )
        // Aggregation uses the same filter, so the totals cover every matching record in the
        // range, not only the session picked below. For example, two 5 km distance records give
        // 10.0.
        val aggregateRequest = AggregateRequest(aggregateMetrics, filter)
        val result = healthConnectClient.aggregate(aggregateRequest)

        // Only the first session in the response supplies the title and the times.
        val session = response.records[0]
        // Each metric is null when no data backs it. RPM_MAX is the highest cadence, not an
        // average.
        return ExerciseData(
            session.title,
            Date.from(session.startTime),
            Date.from(session.endTime),
            result.get(DistanceRecord.DISTANCE_TOTAL)?.inKilometers,
            result.get(TotalCaloriesBurnedRecord.ENERGY_TOTAL)?.inCalories,
            result.get(SpeedRecord.SPEED_AVG)?.inKilometersPerHour,
            result.get(CyclingPedalingCadenceRecord.RPM_MAX)
        )
    }

    /**
     * permissionSet holds write permissions for six record types, in the Set<String> form that
     * checkPermissions and the request contract accept.
     */
    companion object {

        //权限
        val permissionSet = setOf(
            HealthPermission.getWritePermission(ExerciseSessionRecord::class),
            HealthPermission.getWritePermission(DistanceRecord::class),
            HealthPermission.getWritePermission(ActiveCaloriesBurnedRecord::class),
            HealthPermission.getWritePermission(SpeedRecord::class),
            HealthPermission.getWritePermission(CyclingPedalingCadenceRecord::class),
            HealthPermission.getWritePermission(TotalCaloriesBurnedRecord::class),
        )
    }
}
