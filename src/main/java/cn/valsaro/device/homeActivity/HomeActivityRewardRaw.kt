/*
 * Holds a reward with its type as a raw integer, which RewardType.fromServerType can resolve.
 */
package cn.valsaro.device.homeActivity

data class HomeActivityRewardRaw(
        val rewardType: Int,
        val rewardValue: Int,
        val rewardUrl: String?
)
