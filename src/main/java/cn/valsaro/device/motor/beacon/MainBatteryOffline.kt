/*
 * A problem card that reminds the user to turn the beacon on, with a fixed title and tips text;
 * tapping it only shows a toast that the main battery is offline.
 */
package cn.valsaro.device.motor.beacon

import android.content.Context

import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.device.R

class MainBatteryOffline(
    val context: Context
) : AirlockProblem() {

    override val title: CharSequence =
        context.getString(R.string.beacon_open_remind)
    override val desc: CharSequence =
        context.getString(R.string.beacon_open_remind_tips)

    /**
     * Returning true marks the click as handled, so MultiProblem.onCardClick stops at this entry.
     */
    override fun onCardClick(): Boolean {
        ToastUtils.showToast(context, R.string.main_battery_offline)
        return true
    }

}
