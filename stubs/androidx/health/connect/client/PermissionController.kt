// Stand-in for Health Connect (androidx.health.connect:connect-client, served only by Google's Maven
// repository, not Maven Central), and for the Health Connect app behind it: records live in memory
// for the process, and permissions are those that the permission screen's result granted.
package androidx.health.connect.client

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract

interface PermissionController {
    suspend fun getGrantedPermissions(): Set<String>

    suspend fun revokeAllPermissions()

    companion object {
        const val ACTION_REQUEST_PERMISSIONS = "androidx.health.ACTION_REQUEST_PERMISSIONS"
        const val EXTRA_PERMISSION_REQUESTED = "androidx.health.EXTRA_PERMISSION_REQUESTED"
        const val EXTRA_PERMISSION_GRANTED = "androidx.health.EXTRA_PERMISSION_GRANTED"

        /**
         * The permission screen answers with the granted permissions in its result; those are
         * then held as granted.
         */
        @JvmStatic
        fun createRequestPermissionResultContract(): ActivityResultContract<Set<String>, Set<String>> =
            object : ActivityResultContract<Set<String>, Set<String>>() {
                override fun createIntent(context: Context, input: Set<String>): Intent =
                    Intent(ACTION_REQUEST_PERMISSIONS)
                        .putExtra(EXTRA_PERMISSION_REQUESTED, input.toTypedArray())

                override fun parseResult(resultCode: Int, intent: Intent?): Set<String> {
                    if (resultCode != Activity.RESULT_OK) return emptySet()
                    val granted = intent?.getStringArrayExtra(EXTRA_PERMISSION_GRANTED)?.toSet() ?: emptySet()
                    LocalHealthStore.grant(granted)
                    return granted
                }
            }
    }
}
