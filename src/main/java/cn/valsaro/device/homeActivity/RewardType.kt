/*
 * Maps server reward codes 1 to 4 to the drawable and string resources used to present a reward.
 */
package cn.valsaro.device.homeActivity

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import cn.valsaro.device.R

enum class RewardType(
        val serverType: Int,
        @DrawableRes val iconRes: Int? = null,
        @StringRes val titleRes: Int,
        @StringRes val messageRes: Int
){
    EXPERIENCE(1, R.drawable.icon_experience, R.string.reward_your_acc_title, R.string.reward_your_acc),
    N_COIN(2, R.drawable.icon_n_coin, R.string.reward_n_coin_acc_title, R.string.reward_n_coin_acc),
    /**
     * MEDAL has no icon, so callers must handle a null iconRes.
     */
    MEDAL(3, null, R.string.reward_your_medal_title, R.string.reward_your_acc_medal),
    SIGN_CARD(4, R.drawable.icon_sign_in_card, R.string.reward_your_acc_sign_title, R.string.reward_your_acc_sign);

    companion object {
        /**
         * Searches all constants linearly, and an unknown code such as 5 yields null.
         */
        fun fromServerType(serverType: Int): RewardType? {
            return values().find { it.serverType == serverType }
        }
    }
}
