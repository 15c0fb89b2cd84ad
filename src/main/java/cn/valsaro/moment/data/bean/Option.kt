/*
 * One vote option that Gson fills from snake_case or camelCase keys, carrying the raw vote count,
 * its preformatted text and a percent.
 */
package cn.valsaro.moment.data.bean

import com.google.gson.annotations.SerializedName

/**
 * Both option and percent have no SerializedName, so Gson matches them by their property names.
 */
data class Option(
    val option: String,
    @SerializedName(value = "option_index", alternate = ["optionIndex"]) val optionIndex: Int,
    @SerializedName(value = "vote_num", alternate = ["voteNum"]) val voteNum: Int,
    @SerializedName(
        value = "vote_num_format",
        alternate = ["voteNumFormat"]
    ) val voteNumFormat: String,
    val percent: Int
)
