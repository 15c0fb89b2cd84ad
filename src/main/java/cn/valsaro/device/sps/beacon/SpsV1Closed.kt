/*
 * Closed-state airlock card whose description is the unopened text. Tapping it opens the settings
 * screen with false and reports the tap as handled.
 */
package cn.valsaro.device.sps.beacon

import android.content.Context
import cn.valsaro.device.R
import cn.valsaro.device.motor.beacon.AirlockClosed

/**
 * V1接口 空气锁关闭状态
 */
class SpsV1Closed(context: Context) : AirlockClosed(context) {

    override val desc: CharSequence = context.getString(R.string.unopened)

    override fun onCardClick(): Boolean {
        navigateToSpsV1Setting(false)
        return true
    }
}
