/*
 * Shows the navi message; the receiver must be a BaseActivity, otherwise the cast throws.
 */
package cn.valsaro.device.motor.navi

import android.content.Context
import cn.valsaro.commonlibs.base.BaseActivity

internal suspend fun Context.startNaviMessageJob() {
    showNaviMessage(this as BaseActivity<*>)
}
