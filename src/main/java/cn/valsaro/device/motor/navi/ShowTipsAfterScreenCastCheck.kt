/*
 * Shows the public-test tips banner and logs a tips-shown event only when the firmware is not a
 * release build and the tips have not been closed. A missing screenCastHelper or manager counts as
 * release firmware, so no banner appears. The progress position is updated in every case once
 * binding exists.
 */
package cn.valsaro.device.motor.navi

import android.view.View
import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.device.databinding.LayoutNaviTipsBinding

internal suspend fun MobileDashNaviActivity.showTipsAfterScreenCastCheck(
        isClose: Boolean,
        tipsBinding: LayoutNaviTipsBinding
    ) {
        val isReleaseFirmware = screenCastHelper?.screenCastManager?.isReleaseFirmware(mContext) ?: false
        if (!isReleaseFirmware) {
            if (!isClose) {
                tipsBinding.root.visibility = View.VISIBLE
                AnalyticsClient.trackTipsShow(
                    getPageId(),
                    getPrePageId(),
                    "地图导航功能公测中"
                )
            }
        }
        // binding 为 lateinit，可能尚未初始化
        runCatching { binding }.getOrNull()?.also { updateProgressPosition(it) }
    }
