package cn.valsaro.library.navi

import android.graphics.drawable.Drawable
import cn.valsaro.library.map.location.NBLocation

/**
 * 定义导航的接口，用来适配各个平台
 *
 * 导航接口包含 3 部分内容，路径计算，回调和显示
 * 路径计算和回调均是简单的功能，因此都封装在了导航接口里，而显示
 * 功能则更为复杂，因此定义在 [IValsaroNaviView] 中
 *
 * 导航显示 UI 的初始化应该发生在收到 [NaviListener.onCalculateRouteSuccess] 之后
 */
interface IValsaroNavi : IValsaroRoutePlan {

    /**
     * 添加导航显示 UI. <br>
     * 导航显示数据的刷新更新同时到所有的 UI 上
     *
     * @see [removeNaviView]
     */
    fun addNaviView(naviView: IValsaroNaviView)

    /**
     * 删除导航显示 UI
     * @see [addNaviView]
     */
    fun removeNaviView(naviView: IValsaroNaviView)

    /**
     * 开始导航。在收到 [NaviListener.onCalculateRouteSuccess] 回调之后；
     * 并且已经初始化所需要的显示 UI
     * @param naviType 使用 GPS 还是 虚拟 GPS. [NAVI_TYPE_GPS] or [NAVI_TYPE_EMULATOR]
     */
    fun startNavi(naviType: Int)

    /**
     * 结束导航
     */
    fun stopNavi()

    /**
     * 暂停导航
     */
    fun pauseNavi()

    fun setVoiceMode(mode: Int)

    /**
     * 是否开启了导航
     */
    fun isNavigating() : Boolean

    /**
     * 启动巡航模式
     */
    fun startCruiseMode() {}

    /**
     * 暂停巡航模式
     */
    fun stopCruiseMode() {}

    /**
     * 获取转向数据图标
     */
    fun getTurnIcon(naviInfo: NBNaviInfo) : Drawable?

    /**
     * 获取路口大图标
     */
    fun getIntersectionIcon(naviInfo: NBNaviInfo) : Drawable?

    /**
     * 获取车道信息图标
     */
    fun getLaneIcons(naviInfo: NBNaviInfo) : List<Drawable>?

    /**
     * 获取导航数据变线数据图标
     */
    fun getCustomTurnIcon(naviInfo: NBNaviInfo, type: Int?) : Drawable? {
        // By default type is ignored and the plain turn icon is returned.
        return getTurnIcon(naviInfo)
    }

    /**
     * 获取车道信息图标
     */
    fun getCustomLaneIcons(naviInfo: NBNaviInfo) : List<Drawable>? {
        // By default this falls back to the plain lane icons.
        return getLaneIcons(naviInfo)
    }

    /**
     * 释放资源，如果导航正在进行，那么应该中止导航
     */
    fun release()

    /**
     * 添加导航事件回调监听
     */
    fun addNaviListener(listener: NaviListener)

    /**
     * 删除导航事件回调监听
     */
    fun removeNaviListener(listener: NaviListener)

    /**
     * 导航类是否需要在开始导航前创建 View
     * @return true - 需要创建导航 View 之后，才调用开始导航<br>
     * false - 不需要创建 View 就可以开始导航
     */
    fun needCreateNaviViewBeforeStart() : Boolean {
        // Defaults to true, so a view must be added with addNaviView before startNavi.
        return true
    }

    /**
     * 选择路线
     * @param index 路线 index
     */
    fun selectRoute(index: Int)

    /**
     * 获取路线长度信息
     */
    fun getNaviRouteLength(): Float

    /**
     * 获取范型错误转换为 [NBRoutePlanError]
     */
    fun convertNBRoutePlanError(errorCode: Int) : Int {
        // By default the code is returned unchanged.
        return errorCode
    }

    /**
     * 按算路策略进行路径计算，默认忽略策略
     */
    fun calculateRoute(startLocation: NBLocation?, endLocation: NBLocation, naviMode: Int, calRouteStrategy: CalRouteStrategy? = null) {
        // By default the strategy is dropped and the three-argument overload runs, so avoid and
        // prefer flags take effect only where overridden.
        this.calculateRoute(startLocation, endLocation, naviMode)
    }

    /**
     * 设置倒计时灯开关
     */
    fun setCountDownLightEnable(enable: Boolean) {}

    /**
     * 是否支持能力
     */
    fun isSupport(feat: Features) = false
}
