/*
 * A card prompting the user to open the airlock. The title and tips fall back to string resources
 * when none are passed. A click opens the V1 unlock setting with enable set to false and reports
 * the click as handled.
 */
package cn.valsaro.device.motor.beacon

import android.content.Context
import cn.valsaro.device.R

open class AirlockClosed(context: Context, defaultTitle: String? = null, defaultTips: String? = null): AirlockCheckResult() {
    override val title: CharSequence = defaultTitle ?: context.getString(R.string.beacon_open_remind)
    override val desc: CharSequence = defaultTips ?: context.getString(R.string.beacon_open_remind_tips)
    override val icon: Int? = R.mipmap.nb_ic_airlock
    override fun onCardClick(): Boolean {
        navigateToV1Setting(false)
        return true
    }
}
