/*
 * Gson maps an activity or theme from several JSON shapes into one item. Alternate keys accept
 * themeId, cover, description or typeDesc, and unannotated fields match their own names.
 */
package cn.valsaro.moment.data.bean

import com.google.gson.annotations.SerializedName

data class ActivityItem(
    @SerializedName(value = "id", alternate = ["themeId"])
    val id: String,
    @SerializedName(value = "name")
    val name: String,
    @SerializedName(value = "coverUrl", alternate = ["cover"])
    val img: String,
    @SerializedName(value = "type_desc", alternate = ["description", "typeDesc"])
    val desc: String? = "",
    val type: Int = 0,
    val startTime: String? = "",
    val endTime: String? = "",
)
