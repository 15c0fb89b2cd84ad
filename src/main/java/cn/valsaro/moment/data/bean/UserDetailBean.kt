/*
 * Holds a user's profile as parsed by Gson, with @SerializedName mapping the JSON keys onto
 * camelCase properties, plus helpers that read the follow and block codes.
 */
package cn.valsaro.moment.data.bean

import com.google.gson.annotations.SerializedName

data class UserDetailBean constructor(
    val uid: String,
    @SerializedName("nickname")
    var nickName: String,
    var avatar: String,
    var signature: String,
    @SerializedName("groupid")
    var groupId: String,
    @SerializedName("grouptitle")
    var groupTitle: String,
    @SerializedName("have_vehicle")
    var haveVehicle: Int,
    @SerializedName("user_level")
    var userLevel: String,
    @SerializedName("follow_all_num")
    val followAllNum: Int,
    @SerializedName("fans_all_num")
    var fansAllNum: Int,
    @SerializedName("total_mileage")
    var totalMileage: Int,
    @SerializedName("follow_status")
    var followStatus: Int,
    @SerializedName("medal_num")
    var medalNum: Int,
    @SerializedName("medal_list")
    var medalList: List<String>,
    @SerializedName("circle_all_num")
    var circleAllNum: Int,
    @SerializedName("black_status")
    var blackStatus: Int
) {
    /**
     * Reads followStatus as a number: 2 means friend, 1 followed and 0 not followed. Any other
     * value makes all three helpers return false.
     */
    fun isFriend(): Boolean = followStatus == 2
    fun isFollowed(): Boolean = followStatus == 1
    fun isNotFollowed(): Boolean = followStatus == 0
    /**
     * Only a blackStatus of 1 counts as blocked.
     */
    fun isBlocked(): Boolean = blackStatus == 1
}
