/*
 * Declares the map view contract that navigation views build on. It extends IValsaroView's host
 * lifecycle calls, exposes the underlying Android View, and covers markers, animated move markers,
 * polylines, zoom, screenshots and camera moves. Several members have default bodies that do
 * nothing or return false, zero or null, so implementations may leave them out.
 */
package cn.valsaro.library.map.view

import android.graphics.Bitmap
import android.graphics.Rect
import android.view.View
import androidx.annotation.DrawableRes
import cn.valsaro.library.map.base.MapListener

interface IValsaroMapView: IValsaroView {
    fun getMapView(): View

    /**
     * set custom map style
     */
    fun setupCustomMapStyle(mapStyle: NBMapStyle)

    /**
     * The default body is empty, so without an override the view type is ignored.
     */
    fun setViewType(viewType: MapViewType) {}

    /**
     * The default body is also empty, so night mode changes nothing unless an implementation
     * overrides it.
     */
    fun setNightMode(night: Boolean) {}

    /**
     * The default body is empty; a listener passed to a non-overriding implementation never
     * receives anything.
     */
    fun setMapListener(listener: MapListener) {}

    /**
     * 载入marker并显示出来
     */
    fun addMarker(
        latLng: NBLatLng, @DrawableRes iconRes: Int, anchor: Pair<Float, Float>? = null,
        tag: String? = null, resColor: Int? = null
    )

    /**
     * 移除marker
     */
    fun removeMarker(id: String)

    /**
     * 载入marker不显示
     */
    fun addMoveMarker(
        list: List<NBLatLng>, @DrawableRes iconRes: Int, anchor: Pair<Float, Float> = Pair(0.5f, 0.5f),
        duration: Long, tag: String, listener: ((Double) -> Unit)? = null
    )

    /**
     * start move marker
     */
    fun startMoveMarker(id: String)

    /**
     * stop move marker
     */
    fun stopMoveMarker(id: String)

    /**
     * set move marker visible
     */
    fun setMoveMarkerVisible(tag: String, visible: Boolean)

    /**
     * 添加线段
     */
    fun addPolyline(
        points: List<NBLatLng>,
        lineWidth: Float,
        lineColor: Int,
        textureList: List<Int>? = null,
        zIndex: Float? = null,
        id: String? = null
    )

    /**
     * 移除线段
     */
    fun removePolyline(id: String)

    /**
     * 设置地图缩放级别
     */
    fun setZoomLevel(level: Float): Boolean = false

    /**
     * 获取地图缩放级别
     */
    fun getZoomLevel(): Float = 0f

    /**
     * 获取地图截图 同步
     */
    fun getMapScreenShot(): Bitmap? {
        // The synchronous default always returns null. The listener-based overload has no default
        // and must be implemented.
        return null
    }

    /**
     * 获取地图截图 异步
     */
    fun getMapScreenShot(onMapScreenShotListener: NBOnMapScreenShotListener)

    /**
     * 缩小地图
     */
    fun zoomOut():Boolean = false

    /**
     * 放大地图
     */
    fun zoomIn():Boolean = false

    /**
     * 移动镜头
     */
    fun moveCamera(
        latLng: NBLatLng? = null,
        coordinateType: Int? = null,
        zoomLevel: Float? = null,
        bearing: Float? = null,
        latLngBounds: Pair<NBLatLng, NBLatLng>? = null,
        paddingRect: Rect? = null,
        duration: Long? = null,
        callback: (() -> Unit)? = null,
    )

    /**
     * ui center point view
     */
    fun setPointToCenter(x: Int, y: Int)

    /**
     * 设置 ui
     */
    fun uiSetting(
        scrollGesturesEnabled: Boolean? = null,
        zoomGesturesEnabled: Boolean? = null,
        rotateGesturesEnabled: Boolean? = null
    )
}
