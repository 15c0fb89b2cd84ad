/*
 * Open-state airlock card titled with the airlock text and described as opened. Tapping it opens
 * the settings screen with true and returns true to mark the tap handled.
 */
package cn.valsaro.device.sps.beacon

import android.content.Context
import cn.valsaro.device.R
import cn.valsaro.device.motor.beacon.AirlockOpen

/**
 * v1 接口 空气锁开启状态
 */
class SpsV1Open(context: Context): AirlockOpen() {

    override val title: CharSequence = context.getString(R.string.air_lock)
    override val desc: CharSequence = context.getString(R.string.opened)

    override fun onCardClick(): Boolean {
        navigateToSpsV1Setting(true)
        return true
    }
}
