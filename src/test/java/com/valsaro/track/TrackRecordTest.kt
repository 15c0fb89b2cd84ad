package com.valsaro.track

import android.app.Notification
import android.graphics.Bitmap
import android.location.Location
import cn.valsaro.commonlibs.base.BaseApplication
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.nbnet.NbHttpClient
import cn.valsaro.commonlibs.nbnet.backend.LocalBackend
import cn.valsaro.commonlibs.route.TestProviders
import cn.valsaro.lib.network.core.NBResponse
import cn.valsaro.library.cloudstorage.NBCloudStorage
import cn.valsaro.tools.manager.SPManager
import cn.valsaro.valsaro.mainshell.HttpClientImpl
import cn.valsaro.library.map.location.NBLocation
import cn.valsaro.library.map.location.NBLocationChangeListener
import cn.valsaro.library.map.location.NBLocationManager
import com.valsaro.track.db.TrackResultDBHelper
import com.valsaro.track.result.TrackResultUploader
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TrackRecordTest {

    /** Fixes come from the test; distances are the plain great-circle ones. */
    private class TestLocations : NBLocationManager {
        override val deviceId = "test"
        override var needAddress = false
        override var gpsFirst = true
        override var locationInterval = 2000
        override fun setDelegate(delegate: NBLocationChangeListener?) {}
        override fun start() {}
        override fun pause() {}
        override fun stop() {}
        override fun applyAddress(location: NBLocation, callback: () -> Unit) = callback()
        override fun calculateDistance(loc1: NBLocation, loc2: NBLocation): Float {
            val result = FloatArray(1)
            Location.distanceBetween(loc1.latitude, loc1.longitude, loc2.latitude, loc2.longitude, result)
            return result[0]
        }
        override fun coordinateType() = 0
        override fun enableBackgroundLocation(id: Int, notification: Notification?) {}
    }

    private fun fix(north: Int, speed: Float) = NBLocation().apply {
        // 0.0001 degree of latitude is about 11.1 m.
        latitude = 31.0 + north * 0.0001
        longitude = 121.0
        this.speed = speed
        accuracy = 5f
    }

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        TrackServer.getInstance().release()
        TestProviders.unregister("/account/provider/account")
        NbHttpClient.getInstance().setToken("")
        LocalBackend.stop()
    }

    /** Records a ride through TrackServer: a standing start, then steady riding north. */
    private fun record(): TrackResult {
        val app = RuntimeEnvironment.getApplication()
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        TrackApplication.preInit(app)
        val server = TrackServer.getInstance()
        server.init(app)
        server.setTrackListener(SimpleTrackListener())
        val locations = TestLocations()
        server.setLocationManager(locations)
        server.start()

        // A standing start, a first moving fix (not yet trusted), then steady riding north.
        listOf(fix(0, 0f), fix(1, 5f), fix(2, 5f), fix(3, 5f), fix(4, 5f), fix(5, 5f)).forEach {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
            server.onLocationChanged(it, it)
        }
        server.stop()
        ShadowLooper.idleMainLooper()
        return server.trackResult
    }

    @Test
    fun recordsMovingFixesIntoTheRideAndKeepsItForUpload() {
        val app = RuntimeEnvironment.getApplication()
        val result = record()
        // Distance counts from the first recorded fix: fixes 3 to 5, two steps of about 11.1 m.
        assertEquals(22.2f, result.distanceInMeters, 0.3f)
        assertEquals(31.0003, result.startLocation.latitude, 1e-9)
        assertEquals(31.0005, result.endLocation.latitude, 1e-9)

        // A ride that could not be sent yet is kept in the local store.
        result.deviceSN = "SN-1"
        result.bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
        TrackResultUploader(app).saveResultInDB(result)
        val saved = TrackResultDBHelper.getInstance().queryAll().single()
        assertEquals("SN-1", saved.deviceSn)
        assertEquals(result.distanceInMeters, saved.distanceInMeters, 0.001f)
    }

    @Test
    fun theRecordedTrackGivesBackItsPointsWhereTheyWere() {
        SPManager.init(RuntimeEnvironment.getApplication())
        val point = record().trackList.first().points.first()
        assertEquals(31.0003, point.getLatitude(), 1e-9)
        assertEquals(121.0, point.getLongitude(), 1e-9)
    }

    @Test
    fun aRecordedRideIsUploadedWithItsTrackAndPicture() {
        val app = RuntimeEnvironment.getApplication()
        BaseApplication.appContext = app
        SPManager.init(app)
        NBAppConfig.init(app)
        LocalBackend.start()
        NbHttpClient.getInstance().setUseTestServer(NBAppConfig.isTestServer)
        // A signed-in rider: the ride record goes with the user's token.
        TestProviders.registerAccount(uid = "10086", isLogin = true)
        NbHttpClient.getInstance().setToken("token-10086")
        // The manifest names the storage platform; the host registers its info URL.
        NBCloudStorage.setRequestUploadInfoUrl(NBCloudStorage.Platform.Qiniu, "circle/upload/get-token-new")
        NBCloudStorage.init(app, HttpClientImpl())
        val result = record().apply {
            deviceSN = "SN-1"
            vehicleType = 2
            bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
        }

        var response: NBResponse<*>? = null
        var failure: Throwable? = null
        TrackResultUploader(app).uploadResult(result).subscribe({ response = it }, { failure = it })
        val end = System.currentTimeMillis() + 10_000
        while (response == null && failure == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }

        assertNull(failure)
        assertEquals("1", response!!.code)
        // The track (JSON) and the picture went to cloud storage, then the ride with both keys.
        assertEquals(2, LocalBackend.received.count { it.fileSize > 0 })
        assertTrue(result.trackDetailUrl.startsWith("file/vehicle/"))
        assertTrue(result.imgUrl.startsWith("img/vehicle/"))
        val add = LocalBackend.received.single { it.path.endsWith("/vehicle/track/add-track") }
        assertEquals("SN-1", add.params["wnumber"])
        val ride = JSONArray(add.params.getValue("tracks[]")).getJSONObject(0)
        assertEquals(result.imgUrl, ride.getString("img"))
        assertEquals(result.trackDetailUrl, ride.getString("track_detail_url"))
        assertEquals(result.distanceInMeters.toDouble(), ride.getDouble("mileage"), 0.01)
    }
}
