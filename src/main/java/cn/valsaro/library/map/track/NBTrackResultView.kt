/*
 * Extends NBMapView with playback of a recorded track. setTrackList supplies segmented TrackPoint
 * lists with a country code and coordinate type. startPlay, pause, resume and stopPlay then
 * control playback. getCurrentIndex reads the position and moveToIndex sets it.
 */
package cn.valsaro.library.map.track

import cn.valsaro.library.map.base.MapListener
import cn.valsaro.library.map.base.NBMapView

interface NBTrackResultView : NBMapView {

    /**
     * 是否正在运行
     */
    fun isRunning(): Boolean

    /**
     * trackList
     */
    fun setTrackList(
        countryCode: String?,
        coordinateType: Int,
        trackList: List<List<TrackPoint>>
    )

    /**
     * 渲染在同一个地图里
     */
    fun moveTrackToRect(
        bottomRateY: Float,
        leftRateY: Float,
        rightRateX: Float,
        topRateY: Float
    )

    /**
     * 改变动画移动速度
     * @param speed 米/毫秒
     */
    fun changeSpeed(speed: Float)

    /**
     * 设置markerIcon (@RawRes 类型)
     */
    fun setMarkerIcon(start: Int, end: Int, move: Int? = start)

    /**
     * 开始
     * speed 速度倍率
     */
    fun startPlay(speed: Float, duration: Long)

    fun stopPlay()

    fun pause()

    fun resume()

    /**
     * 获取当前位置
     */
    fun getCurrentIndex(): Int

    fun moveToIndex(index: Int)

    fun moveCameraToRouteBounds()

    /**
     * Takes margins in left, right, top, bottom order, unlike setPadding's left, top, right,
     * bottom order.
     */
    fun moveTrackToRectWithPadding(
            leftMargin: Int, rightMargin: Int, topMargin: Int, bottomMargin: Int)

    fun setMapListener(mapListener: MapListener)

    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int)
}
