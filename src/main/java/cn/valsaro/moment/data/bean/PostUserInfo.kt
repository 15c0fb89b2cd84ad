/*
 * Holds a post author's display data, along with mutable UI flags such as follow state and button
 * visibility that are set after construction.
 */
package cn.valsaro.moment.data.bean

data class PostUserInfo(
    val avatar: String,
    val nickname: String,
    val groupTitle: String,
    val uId: String
) {
    var avatarClickable = true
    var hasFollowed = false
    var hasVehicle = false
    var createDate = ""
    var isInCircleList = false

    // 隐藏关注按钮
    var isFollowBtnHide = false

    // 显示更多按钮
    var isShowMoreIcon = false
}
