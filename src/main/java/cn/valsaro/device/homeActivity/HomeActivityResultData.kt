/*
 * Submit result; a null reward means no reward dialog appears.
 */
package cn.valsaro.device.homeActivity

data class HomeActivityResultData(
    val participateStatus: Int,
    val reward: HomeActivityRewardRaw?
)
