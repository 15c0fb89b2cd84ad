/*
 * Holds a version string and the list of capability view configs, read by Gson from JSON.
 */
package cn.valsaro.library.bluetooth.dynamic.config

import com.google.gson.annotations.SerializedName

data class CapabilityConfig(
    @SerializedName("capability")
    val capability: List<CapabilityCommonViewConfig>,
    @SerializedName("version")
    val version: String
)
