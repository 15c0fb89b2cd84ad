package cn.valsaro.health

import android.app.Activity
import android.content.Intent
import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.PermissionController
import org.robolectric.RuntimeEnvironment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class HealthConnectManagerTest {

    private val manager = HealthConnectManager(RuntimeEnvironment.getApplication())

    private fun ride(startMs: Long, speed: Double = 18.0) = ExerciseData(
        "ride", Date(startMs), Date(startMs + 3_600_000), 12.5, 300.0, speed, 60.0
    )

    /** The permission screen answers as it would for the user's choice. */
    private fun answerPermissionScreen(resultCode: Int, granted: Set<String>): Set<String> =
        manager.requestPermissionsActivityContract().parseResult(
            resultCode,
            Intent().putExtra(PermissionController.EXTRA_PERMISSION_GRANTED, granted.toTypedArray())
        )

    @Test
    fun refusedPermissionWritesNothing_grantedPermissionWritesAndReadsTheRide() = runBlocking {
        assertEquals(HealthConnectStatus.INSTALLED, manager.checkStatus())
        val start = 1_700_000_000_000L

        // Refused: nothing granted, the write fails and no ride can be read back.
        answerPermissionScreen(Activity.RESULT_CANCELED, emptySet())
        assertFalse(manager.checkPermissions(HealthConnectManager.permissionSet))
        assertFalse(manager.writeExerciseRecord(ride(start)))
        assertNull(manager.readExerciseRecord(Date(start - 1), Date(start + 7_200_000)))

        // Granted: the ride is written and read back with its totals.
        answerPermissionScreen(Activity.RESULT_OK, HealthConnectManager.permissionSet)
        assertTrue(manager.checkPermissions(HealthConnectManager.permissionSet))
        assertTrue(manager.writeExerciseRecord(ride(start)))
        val read = manager.readExerciseRecord(Date(start - 1), Date(start + 7_200_000))!!
        assertEquals("ride", read.title)
        assertEquals(12.5, read.distance!!, 1e-9)
        assertEquals(300.0, read.calories!!, 1e-9)
        assertEquals(60.0, read.revolutionsPerMinute!!, 1e-9)
    }

    @Test
    fun twoRidesInOneRange_readBackWithTheirAverageSpeed() = runBlocking {
        val start = 1_700_100_000_000L
        answerPermissionScreen(Activity.RESULT_OK, HealthConnectManager.permissionSet)
        try {
            // Two rides an hour apart, at 18 and 30 km/h: the range's average speed is 24, not 30.
            assertTrue(manager.writeExerciseRecord(ride(start, speed = 18.0)))
            assertTrue(manager.writeExerciseRecord(ride(start + 7_200_000, speed = 30.0)))
            val read = manager.readExerciseRecord(Date(start - 1), Date(start + 10_800_000))!!
            assertEquals(24.0, read.averageSpeed!!, 1e-9)
        } finally {
            // The store's grants live for the process; the other case starts from none granted.
            HealthConnectClient.getOrCreate(RuntimeEnvironment.getApplication())
                .permissionController.revokeAllPermissions()
        }
    }
}
