/*
 * Gson-mapped pair of nullable keys read from value_key and response_key; both stay mutable after
 * parsing.
 */
package cn.valsaro.library.bluetooth.dynamic.config

import com.google.gson.annotations.SerializedName

data class ServerValueKeyConfig(
    @SerializedName("value_key")
    var valueKey: String?,
    @SerializedName("response_key")
    var responseKey: String?
)
