/*
 * Gson model that maps snake_case JSON keys to a view's texts, a visibility flag and an optional
 * Source.
 */
package cn.valsaro.device.motor.beacon

import com.google.gson.annotations.SerializedName

data class View(
    @SerializedName("desc") val desc: String,
    @SerializedName("inspector_visible") val inspectorVisible: Boolean = true,
    @SerializedName("sub_desc") val subDesc: String,
    @SerializedName("title") val title: String,
    @SerializedName("source") val source: Source? = null
)
