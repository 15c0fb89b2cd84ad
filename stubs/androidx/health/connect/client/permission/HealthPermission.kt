// Stand-in for Health Connect (androidx.health.connect:connect-client, served only by Google's Maven
// repository, not Maven Central), and for the Health Connect app behind it: records live in memory
// for the process, and permissions are those that the permission screen's result granted.
package androidx.health.connect.client.permission

import androidx.health.connect.client.records.Record
import kotlin.reflect.KClass

class HealthPermission private constructor() {
    companion object {
        private fun typeName(recordType: KClass<out Record>): String {
            // DistanceRecord gives DISTANCE, ExerciseSessionRecord gives EXERCISE_SESSION.
            val name = recordType.java.simpleName.removeSuffix("Record")
            return name.replace(Regex("([a-z])([A-Z])"), "$1_$2").uppercase()
        }

        @JvmStatic
        fun getReadPermission(recordType: KClass<out Record>): String =
            "android.permission.health.READ_" + typeName(recordType)

        @JvmStatic
        fun getWritePermission(recordType: KClass<out Record>): String =
            "android.permission.health.WRITE_" + typeName(recordType)
    }
}
