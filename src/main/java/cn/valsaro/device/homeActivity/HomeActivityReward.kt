/*
 * Holds a reward whose type is resolved to RewardType; rewardUrl may be null.
 */
package cn.valsaro.device.homeActivity

data class HomeActivityReward(
        val rewardType: RewardType,
        val rewardValue: Int,
        val rewardUrl: String?
)
