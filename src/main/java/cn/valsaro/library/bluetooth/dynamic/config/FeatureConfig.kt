/*
 * Gson model of a searchable feature list, holding its items and version.
 */
package cn.valsaro.library.bluetooth.dynamic.config

import com.google.gson.annotations.SerializedName

data class FeatureConfig(
    @SerializedName("search_items")
    val search_items: List<FeatureItem>,
    @SerializedName("version")
    val version: String
)
