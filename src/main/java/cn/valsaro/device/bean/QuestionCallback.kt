/*
 * Gson-mapped title and subtitle pair; the JSON key must stay spelled "subheadding".
 */
package cn.valsaro.device.bean

import com.google.gson.annotations.SerializedName

data class QuestionCallback(
    //{"title":"标题","subheadding":"副标题"}
    @SerializedName("title") var title: String,
    @SerializedName("subheadding") var subheadding: String
)
