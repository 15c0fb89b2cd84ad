package cn.valsaro.library.amap

import android.os.Looper

import cn.valsaro.library.amap.poi.AMapPoiManager
import cn.valsaro.library.poisearch.NBMapPoiManager
import cn.valsaro.library.poisearch.NBPoiItem

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPlaceGeocoder::class])
class AMapPoiSearchTest {

    @Test
    fun inputTipsBecomeThePoiResultList() {
        ShadowPlaceGeocoder.places.clear()
        ShadowPlaceGeocoder.places += ShadowPlaceGeocoder.place("西湖公园", "北山街 1 号", "西湖区", 30.259, 120.148)
        ShadowPlaceGeocoder.places += ShadowPlaceGeocoder.place("西湖文化广场", "中山北路 581 号", "下城区", 30.278, 120.166)
        ShadowPlaceGeocoder.places += ShadowPlaceGeocoder.place("钱江新城", "富春路", "上城区", 30.245, 120.210)

        val manager = AMapPoiManager(RuntimeEnvironment.getApplication())
        var result: List<NBPoiItem>? = null
        var code = 0
        manager.addListener(object : NBMapPoiManager.Listener {
            override fun onPoiSearched(items: List<NBPoiItem>?, errorCode: Int) {
                result = items
                code = errorCode
            }
        })
        manager.getInputTips("西湖")

        // the search answers from a worker thread through the main looper
        val deadline = System.currentTimeMillis() + 5_000
        while (result == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }

        assertEquals(1000, code)
        assertEquals(listOf("西湖公园", "西湖文化广场"), result!!.map { it.title })
        val first = result!!.first()
        assertEquals("西湖区 北山街 1 号", first.subTitle)
        assertEquals(30.259, first.location.latitude, 0.0)
        // no fix yet: the distance is unknown
        assertEquals(-1f, first.distanceToLocation!!, 0f)
    }
}
