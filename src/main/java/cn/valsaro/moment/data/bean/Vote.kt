/*
 * Vote data parsed by Gson, where each annotated field also accepts a camelCase key.
 */
package cn.valsaro.moment.data.bean

import com.google.gson.annotations.SerializedName

/**
 * title, expired and policy have no annotation, so Gson matches them by their field names.
 */
data class Vote(
    val title: String,
    val expired: Int,
    @SerializedName(value = "vote_arr", alternate = ["options"])
    val options: List<Option>,
    @SerializedName(value = "vote_num", alternate = ["voteNum"])
    val voteNum: Int,
    @SerializedName(value = "vote_num_format", alternate = ["voteNumFormat"])
    val voteNumFormat: String,
    @SerializedName(value = "end_time", alternate = ["endTime"])
    val endTime: Long,
    @SerializedName(value = "vehicle_tip", alternate = ["vehicleTip"])
    val vehicleTip: String,
    val policy: Int,
    @SerializedName(value = "voted_option_index", alternate = ["votedOptionIndex"])
    val votedOptionIndex: Int
)
