package cn.valsaro.library.navi

import android.graphics.Rect
import android.view.View
import cn.valsaro.library.map.view.IValsaroMapView

/**
 * 用来定义显示导航 UI 的地图
 */
interface IValsaroNaviView : IValsaroMapView {

    /**
     * 设置当前显示模式，FOLLOW 或者 OVERVIEW
     */
    fun setShowMode(mode: Int)

    /**
     * 自动锁车
     */
    fun setAutoLockCar(lock: Boolean)

    /**
     * 视图选择其中的一条路线
     */
    fun selectRoute(index: Int)

    /**
     * 设置 UI 数据参数
     */
    fun setup(options: NaviViewOptions)

    /**
     * 设置导航 UI 事件监听
     */
    fun setNaviViewListener(listener: NaviViewListener) {}

    /**
     * 用来生产交通条参数
     */
    fun createTrafficProgressBarView(
        unknownColor: Int? = null,
        smoothColor: Int? = null,
        slowColor: Int? = null,
        jamColor: Int? = null,
        veryJamColor: Int? = null,
        backgroundColor: Int? = null,
        throughBgColor: Int? = null,
        colorBarMargin: Int? = null,
        carHeight: Int? = null,
        padding: Int? = null,
        icon: Int? = null
    ) : View? {
        // By default no traffic bar is produced and every argument is ignored. Callers must handle
        // null.
        return null
    }

    /**
     * RMS 模式是否开启，TBT 模式下，设置 false 即可。
     */
    fun setRoadMode(roadMode: Boolean)

    /**
     * RMS 模式下，设置 RMS 显示范围
     * @see [setRoadMode]
     */
    fun setRouteRect(rect: Rect)

    /**
     * 设置车机绘制的中心位置
     */
    fun setCarPosition(centerX: Double, centerY: Double) {}

    /**
     * 设置 RMS，TBT 等 UI 组件不可进入的区域
     * @param rect 列表中是不可进入的区域
     */
    fun setUIViewBound(rect: List<Rect>) {}

    /**
     * 更新 UI 参数
     */
    fun updateNaviViewOptions(options: NaviViewOptions) {}
}
