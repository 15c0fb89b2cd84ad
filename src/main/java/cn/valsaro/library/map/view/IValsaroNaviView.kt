package cn.valsaro.library.map.view

import android.graphics.Rect
import android.view.View

/**
 * This interface also inherits every map and host lifecycle method from IValsaroMapView.
 */
interface IValsaroNaviView : IValsaroMapView {
    /**
     * setup valsaro navi view
     */
    fun setup(options: NaviViewOptions)

    /**
     * Set the display mode of the car following
     *
     * SHOW_MODE_FOLLOW = 1
     * SHOW_MODE_OVERVIEW = 2
     *
     */
    fun setShowMode(mode: Int)

    /**
     * If it is automatic locking, automatical locked, return to be follow mode while car is off a route.
     *
     * If not automatic locking, do not return to be follow mode while car is off a route.
     */
    fun setAutoLockCar(autoLockCar: Boolean)

    /**
     * set route rect
     */
    fun setRouteRect(rect: Rect)

    /**
     * select route
     */
    fun selectRoute(index: Int)

    /**
     * setRoadMode 设置路测模式
     */
    fun setRoadMode(roadMode: Boolean)

    /**
     * The empty default means the call is ignored unless the implementation overrides it.
     */
    fun setCarPosition(lat: Double, lng: Double) {}

    /**
     * Returns null by default, so callers must handle having no view.
     */
    fun createTrafficProgressBarView(): View? { return null }
}
