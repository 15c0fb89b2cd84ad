/*
 * A followed-user record read by Gson: each property takes the named JSON key, such as
 * follow_status for followStatus and grouptitle for groupTitle, and the status flags stay plain
 * Ints.
 */
package cn.valsaro.moment.data.bean

import com.google.gson.annotations.SerializedName

data class Follow (
    @SerializedName("avatar")
    val avatar: String,
    @SerializedName("follow_status")
    val followStatus: Int,
    @SerializedName("grouptitle")
    val groupTitle: String,
    @SerializedName("have_vehicle")
    val haveVehicle: Int,
    @SerializedName("id")
    val id: String,
    @SerializedName("nickname")
    val nickname: String,
    @SerializedName("uid")
    val uid: String
)
