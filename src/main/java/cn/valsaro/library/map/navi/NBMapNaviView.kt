package cn.valsaro.library.map.navi

import android.graphics.Rect

interface NBMapNaviView {
    /**
     * 自定义Listener
     */
    fun setListener(listener: Listener?)

    /**
     * 显示模式
     */
    fun setShowMode(mode: Int)

    /**
     * 是否自动移动车转动地图
     */
    fun setVoidMode(mode: Int)

    /**
     * 是否自动锁车
     */
    fun setAutoLockCar(autoLock: Boolean)

    /**
     * 设置路线视图范围
     */
    fun setRouteRect(rect: Rect)

    /**
     * 立即退出导航
     */
    fun exitNaviImmediately()

    /**
     * Padding uses start and end rather than left and right, in the order start, top, end, bottom.
     */
    fun setCustomViewPadding(start: Int, top: Int, end: Int, bottom: Int)

    /**
     * None of these callbacks has a default body, so every implementer must override all of them.
     * onNaviBackClick also returns a Boolean result to the caller.
     */
    interface Listener {
        /**
         * 返回点击回调
         */
        fun onNaviBackClick(): Boolean

        /**
         * 设置点击回调
         */
        fun onNaviSettingClick()

        /**
         * 开始导航回调
         */
        fun onNaviStart(allLength: Int)

        /**
         * 结束导航回调
         */
        fun onNaviFinish()

        /**
         * gps信号变弱回调
         */
        fun onGpsSignalWeak(gpsSignalWeak: Int)

        /**
         * 导航信息回调
         *
         * @param pathRetainDistance  到达目的地的距离
         * @param pathRetainTime  到达目的地的时间
         * @param routeRemainLightCount 剩余的红绿灯数量
         * @param currentRoadName 当前的道路名称
         * @param nextRoadName 下一个道路名称
         * @param turnIcon 向左、向后掉头
         * @param curStepRetainDistance 距离下一个转弯的距离
         */
        fun onNaviInfo(
            pathRetainDistance: Int,
            pathRetainTime: Int,
            routeRemainLightCount: Int,
            currentRoadName: String,
            nextRoadName: String,
            turnIcon: Int,
            curStepRetainDistance: Int
        )

        /**
         * 播报信息回调
         */
        fun onNaviText(naviText: String?)
    }
}
