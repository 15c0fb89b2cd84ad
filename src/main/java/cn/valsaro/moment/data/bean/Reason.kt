package cn.valsaro.moment.data.bean

import com.google.gson.annotations.SerializedName

/**
 * 原因条目
 */
data class Reason(
    @SerializedName("reason_id")
    var id: String,

    @SerializedName("reason")
    var reason: String
)
