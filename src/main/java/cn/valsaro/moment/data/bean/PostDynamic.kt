/*
 * Holds a post's share, comment and like counts plus praise state.
 */
package cn.valsaro.moment.data.bean

data class PostDynamic(
    var forwardCount: String,
    var commentCount: String,
    var likesCount: String,
    val circleId: String
) {
    var hasPraised: Boolean = false
    var faqInfoType: Int = 0
}
