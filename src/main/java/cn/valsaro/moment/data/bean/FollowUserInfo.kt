package cn.valsaro.moment.data.bean

/**
 * 朋友圈中关注的人
 */
data class FollowUserInfo(
    val avatar: String?,
    val nickname: String?,
    val uId: String,
    val haveVehicle: Int? = 0
)
