/*
 * Holds one recommended user's card data; only isFollowed can change after creation.
 */
package cn.valsaro.moment.data.bean

data class RecommendUserInfo(
    val avatar: String,
    val nickname: String,
    val uId: String,
    val bestNum: Int,
    var isFollowed: Boolean
)
