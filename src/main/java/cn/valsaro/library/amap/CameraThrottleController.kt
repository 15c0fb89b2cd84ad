/*
 * Rate-limits camera moves to a target position, using a minimum gap that shrinks as playback
 * speed rises. Calls that arrive too soon are dropped rather than queued. Accepted moves animate
 * over the same gap.
 */
package cn.valsaro.library.amap

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng

class CameraThrottleController(private val aMap: AMap) {

    private var lastMoveTime = 0L
    private var lastTarget: LatLng? = null

    companion object {
        // 全局地图移动最小时间间隔（毫秒）
        private const val MIN_INTERVAL_MS = 250L
    }

    /**
     * 尝试移动地图到目标位置。如果超出频率限制，则不移动。
     *
     * @param target 要移动到的坐标
     * @param speed 播放倍速（例如 0.5 / 1.0 / 3.0）
     */
    fun tryMoveCamera(target: LatLng, speed: Float = 1.0f) {
        val now = System.currentTimeMillis()
        // Dividing by speed shortens the gap and the floor is 100 ms. At 0.5 the gap is 250/0.5 =
        // 500 ms. At 3.0 it is 83 after truncation, raised to 100.
        val adjustedInterval = (MIN_INTERVAL_MS / speed).toInt().coerceAtLeast(100)
        val interval = now - lastMoveTime

        if (interval >= adjustedInterval) {
            lastMoveTime = now
            lastTarget = target

            val cameraUpdate = CameraUpdateFactory.newLatLng(target)
            // The animation lasts the whole gap, so one move finishes about when the next one may
            // start.
            aMap.animateCamera(cameraUpdate, adjustedInterval.toLong(), null)
        }
    }
}
