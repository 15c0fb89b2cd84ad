package cn.valsaro.library.map

import android.graphics.Color

import cn.valsaro.library.map.view.NBLatLng

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NBMapViewTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun amapViewDrawsAMarkerAndAPolyline() {
        val view = NBMap.createMapClient("cn.valsaro.library.amap.AMapClient").mapView(context)

        view.addMarker(NBLatLng(30.25, 120.16), android.R.drawable.ic_menu_mylocation, tag = "me")
        view.addPolyline(
            listOf(NBLatLng(30.25, 120.16), NBLatLng(30.26, 120.17), NBLatLng(30.27, 120.19)),
            8f, Color.RED, id = "ride"
        )

        val map = (view.getMapView() as com.amap.api.maps.TextureMapView).map
        assertEquals(com.amap.api.maps.model.LatLng(30.25, 120.16), map.mapScreenMarkers.single().position)
        assertEquals(3, map.polylines.single().points.size)
        assertEquals(Color.RED, map.polylines.single().color)

        view.removeMarker("me")
        view.removePolyline("ride")
        assertTrue(map.mapScreenMarkers.isEmpty())
        assertTrue(map.polylines.isEmpty())
    }

    @Test
    fun baiduViewDrawsAMarkerAtTheConvertedPoint() {
        com.baidu.mapapi.SDKInitializer.setCoordType(com.baidu.mapapi.CoordType.GCJ02)
        val view = NBMap.createMapClient("cn.valsaro.library.baidu.BaiduMapClient").mapView(context)

        // a WGS-84 point (type 1) is shown in the map's GCJ-02 coordinates
        view.addMarker(NBLatLng(30.25, 120.16), android.R.drawable.ic_menu_mylocation, null, "me", 1)

        val map = (view.getMapView() as com.baidu.mapapi.map.MapView).map
        val marker = map.overlays.single() as com.baidu.mapapi.map.Marker
        val expected = GPSUtil.gps84_To_Gcj02(30.25, 120.16)
        assertEquals(expected[0], marker.position.latitude, 1e-9)
        assertEquals(expected[1], marker.position.longitude, 1e-9)

        view.removeMarker("me")
        assertTrue(map.overlays.isEmpty())
    }
}
