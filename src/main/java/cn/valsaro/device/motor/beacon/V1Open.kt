/*
 * The v1 open-state card shows the fixed air-lock title and opened text; a tap calls
 * navigateToV1Setting(true) and reports the click as handled.
 */
package cn.valsaro.device.motor.beacon

import android.content.Context

import cn.valsaro.device.R

/**
 * v1状态卡片
 * */
class V1Open(context: Context) : AirlockOpen() {

    override val title: CharSequence = context.getString(R.string.air_lock)
    override val desc: CharSequence = context.getString(R.string.beacon_opened)

    override fun onCardClick(): Boolean {
        navigateToV1Setting(true)
        return true
    }
}
