/*
 * Turns root-view edge coordinates into a width and height and publishes them as an event.
 */
package cn.valsaro.valsaro.mainshell

import cn.valsaro.device.util.EventFlow
import cn.valsaro.device.util.RootViewSizeChangeEvent

internal suspend fun emitRootViewSizeChange(right: Int, left: Int, bottom: Int, top: Int) {
    // Width is right minus left and height is bottom minus top, e.g. 1080 − 0 by 2340 − 100 gives
    // 1080×2240.
    EventFlow.emit(RootViewSizeChangeEvent(right - left, bottom - top))
}
