package cn.valsaro.device.motor.navi

import cn.valsaro.library.map.location.NBLocation
import cn.valsaro.library.poisearch.NBPoiItem
import kotlinx.coroutines.coroutineScope

/**
 * 导航选点页的历史记录操作
 */
internal object DashNaviActivityHelper {

    // 清除历史记录，并隐藏列表底部
    suspend fun clearHistoryRecords(activity: DashNaviLocationActivity) {
        activity.clearHistory()
    }

    // 保存导航记录
    suspend fun saveRouteHistory(location: NBLocation) {
        DashNaviHistoryManager.addHistory(location)
    }

    // 构建历史搜索数据
    suspend fun buildNaviHistoryItems(locations: List<NBLocation>, activity: DashNaviLocationActivity): List<NBPoiItem> =
        coroutineScope { HistoryPoiListBuilder(locations, activity)(this) }
}
