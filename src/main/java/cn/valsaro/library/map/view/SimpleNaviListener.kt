/*
 * Every NaviListener callback is implemented here as a no-op, so callers can extend this class and
 * override only the events they need.
 */
package cn.valsaro.library.map.view

import cn.valsaro.library.map.navi.NBNaviPath

open class SimpleNaviListener : NaviListener {

    //计算路径失败
    override fun onCalculateRouteFailure() {

    }

    //路径规划成功
    override fun onCalculateRouteSuccess(paths: List<NBNaviPath>?) {

    }

    //导航播报
    override fun onGetNavigationText(text: String?) {

    }

    //是否延时，弱GPS
    override fun onGpsSignalWeak(weak: Boolean) {

    }

    //导航开始
    override fun onStartNavi() {

    }

    //导航完成
    override fun onNaviFinish() {

    }

    //到达目的地
    override fun onArriveDestination() {

    }

    /**
     * Receives each NBNaviInfo update, and the argument may be null.
     */
    override fun onNaviInfoUpdate(naviInfo: NBNaviInfo?) {

    }
}
