/*
 * The v2 not-open card keeps the title from AirlockClosed but uses its own reminder text; a tap
 * opens the v2 settings and reports the click as handled.
 */
package cn.valsaro.device.motor.beacon

import android.content.Context

import cn.valsaro.device.R

/**
 * v2未打开卡片
 * */
class V2Closed(context: Context) : AirlockClosed(context) {

    override val desc: CharSequence = context.getString(R.string.beacon_open_remind_tips_2)

    override fun onCardClick(): Boolean {
        navigateToV2Setting()
        return true
    }

}
