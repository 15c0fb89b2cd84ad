package cn.valsaro.library.map.base

import android.graphics.Bitmap

/**
 * These default arguments apply to calls through this interface, since Kotlin overrides cannot
 * redeclare defaults. An anchor of 0.5f to 0.5f is the icon's centre.
 */
interface NBMapView {

    fun clear()

    /**
     * 获取地图截屏
     * @param callback 回调
     */
    fun getMapScreenShot(callback: (bitmap: Bitmap) -> Unit)

    /**
     * 移动到目标坐标点
     *
     * @param latLng
     * @param zoom
     */
    fun moveTo(latLng: Pair<Double, Double>, zoom: Double? = null, isAnimate: Boolean = true)

    /**
     * 添加带有资源图标的图标(默认使用中点为锚点)
     *
     * @param latLng
     * @param icon
     *
     */
    fun addMarker(latLng: Pair<Double, Double>, icon: Int, anchor: Pair<Float, Float> = 0.5f to 0.5f, infoWindowOffset: Pair<Float, Float>? = null): NBMarkerView

    /**
     * 添加带有图片图标的图标(默认使用中点为锚点)
     *
     * @param latLng
     * @param icon
     * @param anchor 锚点位置
     *
     */
    fun addMarker(latLng: Pair<Double, Double>, icon: Bitmap, anchor: Pair<Float, Float> = 0.5f to 0.5f, infoWindowOffset: Pair<Float, Float>? = null): NBMarkerView

    /**
     * 地图区域支持手势
     */
    var allGestureEnable: Boolean

    /**
     * 移动到添加的的地图标记物
     *
     * @param markerView
     * @param zoom
     * @param isAnimate
     */
    fun moveTo(markerView: NBMarkerView, zoom: Double? = null, isAnimate: Boolean = true)

    /**
     * 设置地图四个边界坐标
     * 指定显示区域范围
     */
    fun setPadding(paddingLeft: Int, paddingRight: Int, paddingTop: Int, paddingBottom: Int)
}
