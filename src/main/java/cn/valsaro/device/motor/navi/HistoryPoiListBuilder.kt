/*
 * Turns stored history locations into POI items for the list, measuring each one's distance from
 * the activity's start location.
 */
package cn.valsaro.device.motor.navi

import cn.valsaro.library.map.NBMap
import cn.valsaro.library.map.location.NBLocation
import cn.valsaro.library.poisearch.NBPoiItem

import kotlinx.coroutines.CoroutineScope

/**
 * 构建历史搜索数据
 */
internal class HistoryPoiListBuilder(private val locations: List<NBLocation>, private val activity: DashNaviLocationActivity) : suspend (CoroutineScope) -> List<NBPoiItem> {
    override suspend operator fun invoke(p1: CoroutineScope): List<NBPoiItem> {
        val historyList: MutableList<NBPoiItem> = mutableListOf()
        // A location without a POI name or address is skipped. While the activity has no start
        // location, every entry is skipped and the result is empty.
        locations.forEach { location ->
            val name = location.poiName ?: return@forEach
            val address = location.address ?: return@forEach
            val startLocation = activity.startLocation ?: return@forEach
            // The distance is null when no map client or location manager is available, but the
            // item is still added.
            val distance = NBMap.mapClient?.locationManager?.calculateDistance(location, startLocation)
            historyList.add(NBPoiItem(name, address, distance, location, 0, true))
        }
        return historyList;
    }

}
