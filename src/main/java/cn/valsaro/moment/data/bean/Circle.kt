/*
 * Holds one feed post as parsed from JSON by Gson, along with its author, counters, media, labels
 * and linked road book and activity. Most fields accept either a snake_case or a camelCase key
 * through the SerializedName alternates, so either key style fills the same property. Integer
 * flags are read back as booleans through computed getters.
 */
package cn.valsaro.moment.data.bean

import com.google.gson.annotations.SerializedName

/**
 * The counters arrive as strings and are not parsed here. Fields declared with var, such as
 * follwed, hide and collectStatus, can be changed in place after parsing.
 */
data class Circle(
    @SerializedName(value = "circle_id", alternate = ["circleId"]) val circleId: String,
    val type: String,
    @SerializedName(value = "is_praise", alternate = ["isPraise"]) val isPraise: Boolean,
    @SerializedName("uid") val uId: String,
    @SerializedName("nickname") val nickName: String?,
    val avatar: String?,
    @SerializedName(value = "have_vehicle", alternate = ["haveVehicle"]) val haveVehicle: Int? = 0,
    @SerializedName(value = "grouptitle", alternate = ["groupTitle"]) val groupTitle: String?,
    @SerializedName(value = "follwed", alternate = ["followed"]) var follwed: String,
    val title: String,
    val content: String,
    @SerializedName(value = "view_num", alternate = ["viewNum"]) val viewNum: String,
    @SerializedName(value = "praise_num", alternate = ["praiseNum"]) val praiseNum: String,
    @SerializedName(value = "comment_num", alternate = ["commentNum"]) val commentNum: String,
    var best: String,
    var top: String,
    val location: String,
    var global: String,
    @SerializedName(value = "road_book", alternate = ["roadBook"]) var road: RoadBook,
    var activity: ActivityItem,
    @SerializedName(value = "create_date", alternate = ["createDate"]) val createDate: String,
    @SerializedName(value = "is_hide", alternate = ["isHide"]) var hide: Int,
    @SerializedName(value = "collect_status", alternate = ["collectStatus"]) var collectStatus: Int,
    @SerializedName(value = "share_num", alternate = ["shareNum"]) val shareNum: String,
    @SerializedName(value = "img_arr", alternate = ["imgArr"]) val images: List<Image>,
    @SerializedName(value = "video_arr", alternate = ["videoArr"]) val videos: List<Video>,
    @SerializedName(value = "category_arr", alternate = ["categoryArr"]) val category: Category,
    @SerializedName(value = "label_arr", alternate = ["labelArr"]) val labels: List<Label>,
    @SerializedName(value = "share_url", alternate = ["shareUrl"]) val shareLink: String,
    @SerializedName(value = "notice_uids", alternate = ["noticeUids"]) val noticeUids: String?,
    @SerializedName("collected_time") val collectedTime: String?,
    @SerializedName("contrast_time") val contrastTime: String?,
    val translateSwitch: Int,
    val examine: Int
) {
    // The value is computed from hide on every access, so writing hide changes it at once. Only 1
    // reads as true, and values such as 0, 2 or -1 read as false.
    val isHide: Boolean
        get() {
            return hide == 1
        }

    // Only a translateSwitch value of 1 counts as on.
    val isTransSwitchOn: Boolean
        get() {
            return translateSwitch == 1
        }

    // Only an examine value of 1 counts as under review. Any other value reads as false.
    val isInReview: Boolean
        get() {
            return examine == 1
        }
}
