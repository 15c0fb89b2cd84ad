/*
 * Waits four seconds, then restarts screencast with the current screenCastType, unless running was
 * cleared meanwhile.
 */
package cn.valsaro.device.motor.navi

import kotlinx.coroutines.delay

internal suspend fun restartScreenCastAfterDelay(that: DashNaviDataMessenger) {
    delay(4000)
    if (DashNaviDataMessenger.running.not()) {
        // 已停止运行则不再开启投屏
        return
    }

    that.startScreenCast(DashNaviDataMessenger.screenCastType)
}
