package cn.valsaro.library.navi

import cn.valsaro.library.map.navi.NBNaviPath

interface NaviListener {
    fun onStartNavi()
    fun onReCalculateRoute()
    fun onCalculateRouteSuccess(paths: List<NBNaviPath>)
    /**
     * errorCode and msg are nullable, so failure handling cannot rely on either being present.
     */
    fun onCalculateRouteFailure(errorCode: Int?, msg: String?)
    fun onArriveDestination()
    fun onGpsSignalWeak(weak: Boolean)
    fun onGetNavigationText(text: String?)

    /**
     * 导航视角下，需要展示的导航数据。
     * */
    fun onNaviInfoUpdate(naviInfo: NBNaviInfo)

    /**
     * 导航视角下，需要更新交通状态
     * */
    fun onTrafficStatusUpdate(status: List<NBTrafficStatus>)

    /**
     * 导航视角下，更新交通进度
     * */
    fun onTrafficProgressUpdate(progress: Int)
}
