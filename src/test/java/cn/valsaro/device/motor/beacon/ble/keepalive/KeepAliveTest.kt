package cn.valsaro.device.motor.beacon.ble.keepalive

import android.app.Application
import android.app.job.JobScheduler
import android.content.ComponentName
import android.os.Binder
import android.os.Looper
import cn.valsaro.tools.manager.SPManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The beacon keep-alive: the job starts the two foreground services, stop() ends them. */
@RunWith(RobolectricTestRunner::class)
class KeepAliveTest {

    @Test
    fun keepAliveJobStartsTheServicesAndStopEndsThem() {
        val app: Application = RuntimeEnvironment.getApplication()
        SPManager.init(app)
        // as on a device, unbinding a service calls no onServiceDisconnected (Robolectric's default does,
        // and the service's connection then goes foreground and binds again)
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false)
        val scheduler = app.getSystemService(JobScheduler::class.java)

        KeepAliveJobService.startJob(app)
        // the job reschedules itself and both foreground services are started
        assertEquals(listOf(10), scheduler.allPendingJobs.map { it.id })
        val started = listOf(shadowOf(app).nextStartedService, shadowOf(app).nextStartedService)
        assertEquals(
            listOf(LocalForegroundService::class.java.name, RemoteForegroundService::class.java.name),
            started.map { it.component!!.className }
        )

        // the local service goes to the foreground and binds its peer
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, RemoteForegroundService::class.java), Binder()
        )
        val local = Robolectric.buildService(LocalForegroundService::class.java, started[0])
            .create().startCommand(0, 1).get()
        assertNotNull(shadowOf(local).lastForegroundNotification)
        assertEquals(1, shadowOf(app).boundServiceConnections.size)

        // stopping cancels the job, and the broadcast ends the service and its binding
        KeepAliveJobService.stop(app)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(scheduler.allPendingJobs.isEmpty())
        assertTrue(shadowOf(local).isStoppedBySelf)
        assertTrue(shadowOf(local).isForegroundStopped)
        assertEquals(1, shadowOf(app).unboundServiceConnections.size)
    }
}
