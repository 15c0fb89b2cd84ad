/*
 * Once preparation succeeds, starts casting through naviDataMessenger: map-navi casting when
 * useMapScreenCast is set, simple-navi otherwise. Nothing happens when the messenger is null.
 */
package cn.valsaro.device.motor.navi

internal suspend fun MobileDashNaviActivity.startScreenCastOnPrepareSuccess() {
        naviDataMessenger?.run {
            val realType = if (useMapScreenCast) {
                ScreenCastType.MapNavi
            } else {
                ScreenCastType.SimpleNavi
            }
            startScreenCast(realType)
        }

    }
