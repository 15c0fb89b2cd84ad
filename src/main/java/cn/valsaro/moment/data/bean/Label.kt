/*
 * A feed label mapped by Gson, which reads each field from its snake_case key or from the
 * camelCase alternate, so either JSON spelling fills it.
 */
package cn.valsaro.moment.data.bean

import com.google.gson.annotations.SerializedName

data class Label(
    @SerializedName(value = "label_id", alternate = ["labelId"]) val labelId: String,
    @SerializedName(value = "label_name", alternate = ["labelName"]) val labelName: String,
    @SerializedName(value = "feed_id", alternate = ["feedId"]) val feedId: String
)
