/*
 * Gson model of one searchable feature: a capability id, a navigation path of ids, and optional
 * title, tips and keywords.
 */
package cn.valsaro.library.bluetooth.dynamic.config

import com.google.gson.annotations.SerializedName

data class FeatureItem(
    @SerializedName("navigationPath")
    val navigationPath: List<Long> = emptyList(),
    @SerializedName("capability_id")
    val capability_id: Long,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("tips")
    val tips: String? = null,
    @SerializedName("keywords")
    var keywords: List<String>? = null
)
