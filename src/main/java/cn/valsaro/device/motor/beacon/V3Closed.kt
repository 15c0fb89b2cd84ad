/*
 * Reuses AirlockClosed with its own description string; a card click opens the V3 settings.
 */
package cn.valsaro.device.motor.beacon

import android.content.Context

import cn.valsaro.device.R

class V3Closed(context: Context) : AirlockClosed(context) {
    override val desc: CharSequence = context.getString(R.string.beacon_open_remind_tips_2)

    override fun onCardClick(): Boolean {
        navigateToV3Setting()
        return true
    }
}
