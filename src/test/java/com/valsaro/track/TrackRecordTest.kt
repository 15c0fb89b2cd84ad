package com.valsaro.track

import android.app.Notification
import android.graphics.Bitmap
import android.location.Location
import cn.valsaro.library.map.location.NBLocation
import cn.valsaro.library.map.location.NBLocationChangeListener
import cn.valsaro.library.map.location.NBLocationManager
import com.valsaro.track.db.TrackResultDBHelper
import com.valsaro.track.result.TrackResultUploader
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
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
    }

    @Test
    fun recordsMovingFixesIntoTheRideAndKeepsItForUpload() {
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

        val result = server.trackResult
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
}
