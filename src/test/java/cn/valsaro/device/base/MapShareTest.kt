package cn.valsaro.device.base

import android.content.Intent
import android.os.Looper
import cn.valsaro.commonlibs.route.ACTION_MAP_SHARE
import cn.valsaro.library.map.location.NBLocation
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/** A place shared from a map app to a vehicle page. */
@RunWith(RobolectricTestRunner::class)
class MapShareTest {

    private val shared = CopyOnWriteArrayList<Pair<NBLocation, String?>>()
    private val listener = object : MapShareDataListener {
        override fun onMapShare(location: NBLocation, sn: String?) {
            shared.add(location to sn)
        }
    }

    @After
    fun tearDown() {
        MapShareProcessor.removeListener(listener)
        MapShareProcessor.clearData()
    }

    @Test
    fun aShareWithoutAPlaceSendsNoPlace() {
        MapShareProcessor.addListener(listener)
        val park = NBLocation().apply {
            poiName = "Park"
            latitude = 31.2
            longitude = 121.5
        }
        MapShareProcessor.processShareLocation(park, "SN-1")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(listOf(park to "SN-1"), shared.toList())

        // a share whose place can't be read: the earlier place is not sent again
        assertFalse(MapShareProcessor.processShareIntent(Intent(ACTION_MAP_SHARE)))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(listOf(park to "SN-1"), shared.toList())
    }
}
