// Stand-in for Health Connect (androidx.health.connect:connect-client, served only by Google's Maven
// repository, not Maven Central), and for the Health Connect app behind it: records live in memory
// for the process, and permissions are those that the permission screen's result granted.
package androidx.health.connect.client

import android.content.Context
import androidx.health.connect.client.aggregate.AggregationResult
import androidx.health.connect.client.permission.HealthPermission
import androidx.health.connect.client.records.Record
import androidx.health.connect.client.request.AggregateRequest
import androidx.health.connect.client.request.ReadRecordsRequest
import androidx.health.connect.client.response.InsertRecordsResponse
import androidx.health.connect.client.response.ReadRecordsResponse

interface HealthConnectClient {
    val permissionController: PermissionController

    suspend fun insertRecords(records: List<Record>): InsertRecordsResponse

    suspend fun <T : Record> readRecords(request: ReadRecordsRequest<T>): ReadRecordsResponse<T>

    suspend fun aggregate(request: AggregateRequest): AggregationResult

    companion object {
        const val SDK_UNAVAILABLE = 1
        const val SDK_UNAVAILABLE_PROVIDER_UPDATE_REQUIRED = 2
        const val SDK_AVAILABLE = 3

        @JvmStatic
        fun sdkStatus(context: Context): Int = SDK_AVAILABLE

        @JvmStatic
        fun getOrCreate(context: Context): HealthConnectClient = LocalHealthStore
    }
}

/** The one in-memory store of this process. */
internal object LocalHealthStore : HealthConnectClient, PermissionController {
    private val records = mutableListOf<Record>()
    private val granted = mutableSetOf<String>()

    override val permissionController: PermissionController get() = this

    override suspend fun getGrantedPermissions(): Set<String> = synchronized(this) { granted.toSet() }

    override suspend fun revokeAllPermissions() {
        synchronized(this) { granted.clear() }
    }

    internal fun grant(permissions: Set<String>) {
        synchronized(this) { granted.addAll(permissions) }
    }

    override suspend fun insertRecords(records: List<Record>): InsertRecordsResponse = synchronized(this) {
        // Every record needs the write permission of its type, as in Health Connect.
        records.forEach {
            val permission = HealthPermission.getWritePermission(it::class)
            if (permission !in granted) throw SecurityException("Caller doesn't have $permission")
        }
        this.records.addAll(records)
        InsertRecordsResponse(records.indices.map { (this.records.size - records.size + it).toString() })
    }

    override suspend fun <T : Record> readRecords(request: ReadRecordsRequest<T>): ReadRecordsResponse<T> =
        synchronized(this) {
            @Suppress("UNCHECKED_CAST")
            val found = records.filter {
                request.recordType.isInstance(it) && request.timeRangeFilter.contains(it)
            } as List<T>
            ReadRecordsResponse(found)
        }

    override suspend fun aggregate(request: AggregateRequest): AggregationResult = synchronized(this) {
        val inRange = records.filter { request.timeRangeFilter.contains(it) }
        AggregationResult(request.metrics.associateWith { it.compute(inRange) })
    }
}
