package cn.valsaro.library.map

import android.os.Bundle
import android.os.Looper

import androidx.fragment.app.FragmentActivity

import cn.valsaro.library.map.track.TrackPoint

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TrackDrawingTest {

    private fun point(lat: Double, lng: Double) = TrackPoint().apply {
        setLatitude(lat.toString())
        setLongitude(lng.toString())
    }

    @Test
    fun aRideIsDrawnAsOneLinePerSegment() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val client = NBMap.createMapClient("cn.valsaro.library.amap.AMapClient")
        val view = client.trackResultView(activity, android.R.id.content, Bundle())
        shadowOf(Looper.getMainLooper()).idle()

        val ride = listOf(
            listOf(point(30.250, 120.160), point(30.252, 120.162), point(30.255, 120.165)),
            listOf(point(30.260, 120.170), point(30.262, 120.171))
        )
        view.setTrackList("CN", 2, ride)
        shadowOf(Looper.getMainLooper()).idle()

        val map = activity.findViewById<com.amap.api.maps.TextureMapView>(cn.valsaro.library.amap.R.id.map).map
        assertEquals(listOf(3, 2), map.polylines.map { it.points.size })
        assertEquals(com.amap.api.maps.model.LatLng(30.250, 120.160), map.polylines.first().points.first())
    }
}
