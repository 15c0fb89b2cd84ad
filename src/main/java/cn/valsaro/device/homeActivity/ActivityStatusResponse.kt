/*
 * Status-check answer, where only canParticipate equal to 1 enables submission.
 */
package cn.valsaro.device.homeActivity

data class ActivityStatusResponse(
    val info: ActivityInfo?,
    val canParticipate: Int,
    val participateStatus: Int
)
