/*
 * Starts navigation screen casting from MobileDashNaviActivity by passing everything to
 * startScreenCastIfNeeded.
 */
package cn.valsaro.device.motor.navi

    internal suspend fun MobileDashNaviActivity.startNaviScreenCast() {
        startScreenCastIfNeeded()
    }
