/*
 * Callbacks that a navigation session reports through: route calculation result, spoken guidance
 * text, weak GPS changes, start, finish, arrival and NBNaviInfo updates.
 */
package cn.valsaro.library.map.view

import cn.valsaro.library.map.navi.NBNaviPath

interface NaviListener {
    //计算路径失败
    fun onCalculateRouteFailure()

    //路径规划成功
    fun onCalculateRouteSuccess(paths: List<NBNaviPath>?)

    //导航播报
    fun onGetNavigationText(text: String?)

    //是否延时，弱GPS
    fun onGpsSignalWeak(weak: Boolean)

    //导航开始
    fun onStartNavi()

    //导航完成
    fun onNaviFinish()

    //到达目的地
    fun onArriveDestination()

    //导航信息更新
    fun onNaviInfoUpdate(naviInfo: NBNaviInfo?)
}
