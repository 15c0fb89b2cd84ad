/*
 * The v2 open-state card shows the air-lock title with "2.0" appended and the opened text; tapping
 * it opens the v2 settings and reports the click as handled, and subclasses may override it.
 */
package cn.valsaro.device.motor.beacon

import android.content.Context

import cn.valsaro.device.R

/**
 * v2打开卡片
 * */
open class V2Open(context: Context) : AirlockOpen() {

    override val title: CharSequence = context.getString(R.string.air_lock) + "2.0"
    override val desc: CharSequence = context.getString(R.string.beacon_opened)

    override fun onCardClick(): Boolean {
        navigateToV2Setting()
        return true
    }
}
