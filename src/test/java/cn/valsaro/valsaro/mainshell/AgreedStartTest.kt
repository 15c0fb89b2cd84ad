package cn.valsaro.valsaro.mainshell

import android.app.job.JobScheduler
import android.content.Intent
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import cn.jpush.android.api.JPushInterface
import cn.valsaro.commonlibs.nbnet.backend.LocalBackend
import cn.valsaro.support.business.AgreementManager
import cn.valsaro.tools.manager.SPManager
import com.valsaro.track.TrackApplication
import com.valsaro.track.TrackResult
import com.valsaro.track.TrackServer
import com.valsaro.track.db.TrackResultDBHelper
import com.valsaro.track.result.TrackResultUploader
import com.valsaro.track.service.TrackUploadService
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.util.ReflectionHelpers

/** What starts once the user agrees: push, with the install's id sent to the server, and the track module. */
@RunWith(RobolectricTestRunner::class)
class AgreedStartTest {

    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        SPManager.getDefPreferenceCommon().clear()
        // the track module starts once per process: its receivers leave with this test's application
        TrackApplication.exitMainPage()
        ReflectionHelpers.setField(TrackApplication, "mInitialized", false)
        LocalBackend.stop()
    }

    @Test
    fun afterTheAgreementTheInstallsPushIdReachesTheServer() {
        LocalBackend.start()
        AgreementManager.agree()

        val sent = waitFor { LocalBackend.received.firstOrNull { it.path.endsWith("/app-api/settings/v1/set-pushid") } }
        val id = JPushInterface.getRegistrationID(app)
        assertTrue(id.isNotEmpty())
        assertEquals(id, sent?.params?.get("jpush_regid"))
    }

    @Test
    fun afterTheAgreementARideSavedLocallyIsUploadedWhenTheNetworkComesBack() {
        LocalBackend.start()
        AgreementManager.agree()
        // a ride whose upload failed, kept in the local store
        TrackResultUploader(app).saveResultInDB(TrackResult().apply {
            deviceSN = "SN-1"
            vehicleType = 2
            distanceInMeters = 1200f
            trackList = listOf(TrackServer.Track())
            bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
        })
        waitFor { TrackResultDBHelper.getInstance().queryAll().singleOrNull() }

        // the network comes back
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(Looper.getMainLooper()).idle()

        // the receiver queued the upload service's job; Robolectric's scheduler runs none, so the
        // test runs the queued work as the system would
        app.getSystemService(JobScheduler::class.java).allPendingJobs
            .single { it.service.className == TrackUploadService::class.java.name }
        val service = Robolectric.buildService(TrackUploadService::class.java).create().get()
        TrackUploadService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java)
            .apply { isAccessible = true }.invoke(service, Intent(ConnectivityManager.CONNECTIVITY_ACTION))

        val add = waitFor { LocalBackend.received.firstOrNull { it.path.endsWith("/vehicle/track/add-track") } }
        assertEquals("SN-1", add?.params?.get("wnumber"))
        assertEquals(1200.0, JSONArray(add!!.params.getValue("tracks[]")).getJSONObject(0).getDouble("mileage"), 0.01)
        // the uploaded ride left the local store
        assertNotNull(waitFor { TrackResultDBHelper.getInstance().queryAll().takeIf { it.isEmpty() } })
    }

    private fun <T> waitFor(value: () -> T?): T? {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(20)
        }
        return null
    }
}
