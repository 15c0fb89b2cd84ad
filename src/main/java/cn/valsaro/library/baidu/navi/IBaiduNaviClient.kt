package cn.valsaro.library.baidu.navi

import cn.valsaro.library.navi.IValsaroNavi

/**
 * Adds the view list, view visibility and route-timeout callbacks to IValsaroNavi.
 */
interface IBaiduNaviClient : IValsaroNavi {
    val naviMode: IntArray
    val naviViews: List<IBaiduNaviView>
    fun onRouteCalculateTimeout()
    fun setViewVisible(visible: Boolean)
}
