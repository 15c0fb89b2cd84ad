/*
 * Gson-mapped log body holding an sn string and a list of raw entries.
 */
package cn.valsaro.device.analyse

import com.google.gson.annotations.SerializedName

internal data class LogBody(
    @SerializedName("sn") val sn: String? = null,
    @SerializedName("data") val data: List<Any>? = null,
)
