/*
 * Declares the contract for a route-planning view. Callers register a Listener and a
 * LifecycleListener; calculateRoute takes a nullable start but a required end location, plus a
 * path count.
 */
package cn.valsaro.library.map.navi

import android.graphics.Rect
import cn.valsaro.library.map.location.NBLocation

interface NBMapNaviRouteView {
    /**
     * 自定义Listener
     */
    fun setListener(listener: Listener?)
    fun setLifecycleListener(listener: LifecycleListener?)

    /**
     * 是否启动播报
     */
    fun setVoiceMode(voiceMode: Int)

    /**
     * 设置路线视图范围
     */
    fun setRouteRect(rect: Rect)

    /**
     * 选择路线
     */
    fun selectRoute(index: Int)

    /**
     * 计算路线
     */
    fun calculateRoute(startLocation: NBLocation?, endLocation: NBLocation, pathCount: Int)

    /**
     * 释放导航
     */
    fun recycle()

    /**
     * Each callback has an empty default body, so an implementer overrides only the events it
     * needs.
     */
    interface Listener {
        /**
         * 开始导航
         */
        fun onNaviStart(addressName: String?, addressDetail: String?, lat: Double, lng: Double) {}

        /**
         * 路径规划成功
         */
        fun onCalculateRouteSuccess(paths: List<NBNaviPath>) {}

        /**
         * 路径规划失败
         */
        fun onCalculateRouteFailed(errorCode: String?, errorMessage: String?) {}
    }

    interface LifecycleListener {
        /**
         * This has no default body, so every LifecycleListener implementer must provide it.
         */
        fun onInitialized(msg: String?)
    }
}
