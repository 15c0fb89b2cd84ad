package cn.valsaro.library.map

import android.Manifest
import android.app.Application
import android.location.Location
import android.location.LocationManager
import android.os.Looper

import cn.valsaro.library.map.location.NBLocation
import cn.valsaro.library.map.location.NBLocationChangeListener
import cn.valsaro.library.map.location.NBLocationManager

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NBLocationTest {

    @Test
    fun theMapClientsLocationManagerDeliversAGcj02Fix() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val system = app.getSystemService(LocationManager::class.java)
        shadowOf(system).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // the manifest names the map client
        NBMap.context = app
        val manager = NBMap.mapClient!!.locationManager

        var received: NBLocation? = null
        manager.setDelegate(object : NBLocationChangeListener {
            override fun onLocationChanged(oldLocation: NBLocation, newLocation: NBLocation) {
                received = newLocation
            }
        })
        manager.start()
        shadowOf(system).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 30.25
            longitude = 120.16
            speed = 5f
            time = System.currentTimeMillis()
        })
        shadowOf(Looper.getMainLooper()).idle()
        manager.stop()

        assertNotNull(received)
        val fix = received!!
        val gcj = GPSUtil.gps84_To_Gcj02(30.25, 120.16)
        assertEquals(gcj[0], fix.latitude, 1e-9)
        assertEquals(gcj[1], fix.longitude, 1e-9)
        assertEquals(NBLocationManager.TYPE_GCJ02, manager.coordinateType())
        assertEquals(5f, fix.speed, 0f)
        // the last fix is kept for the whole app
        assertEquals(fix, NBMap.lastLocation)
    }

    @Test
    fun aLocationManagerStartedAgainAfterStopDeliversFixes() {
        NBMap.context = RuntimeEnvironment.getApplication()
        // NBMap keeps the first context it is given, and its location managers locate through it
        val app = NBMap.context as Application
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val system = app.getSystemService(LocationManager::class.java)
        shadowOf(system).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val manager = NBMap.mapClient!!.locationManager

        var received: NBLocation? = null
        manager.setDelegate(object : NBLocationChangeListener {
            override fun onLocationChanged(oldLocation: NBLocation, newLocation: NBLocation) {
                received = newLocation
            }
        })
        // a screen that stops locating and starts again, as on leaving and coming back
        manager.start()
        manager.stop()
        received = null
        manager.start()
        shadowOf(system).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 30.26
            longitude = 120.17
            time = System.currentTimeMillis()
        })
        shadowOf(Looper.getMainLooper()).idle()
        manager.stop()

        assertNotNull(received)
    }
}
