/*
 * Callbacks for map load, camera moves settling at a location and optional zoom, and track drawing
 * or playback finishing.
 */
package cn.valsaro.library.map.base

import cn.valsaro.library.map.location.NBLocation

/**
 *  地图监听器
 */
interface MapListener {

    /**
     * 地图完成加载
     */
    fun onMapLoaded()

    /**
     * 地图镜头切换完成
     */
    fun onMapCameraChangeFinish(location: NBLocation, zoom: Float?)

    /**
     * 轨迹绘制完成回调
     */
    fun onTrackDrawFinish()


    fun onTrackPlayFinish()
}
