/*
 * Gson-mapped index and data pair; each stays null when its key is absent.
 */
package cn.valsaro.library.bluetooth.dynamic.config

import com.google.gson.annotations.SerializedName

data class AckEqConfig(
    @SerializedName("index") val index: Int? = null,
    @SerializedName("data") val data: Int? = null
)
