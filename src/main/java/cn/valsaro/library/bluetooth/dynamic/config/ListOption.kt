/*
 * Gson-mapped list entry with icon, text, numeric value, hex string and unit config; the val
 * fields start null and only reflective deserialization fills them.
 */
package cn.valsaro.library.bluetooth.dynamic.config

import com.google.gson.annotations.SerializedName

class ListOption {
    @SerializedName("icon")
    val icon: String? = null

    @SerializedName("text")
    val text: String? = null

    @SerializedName("value")
    val value: Float? = null

    @SerializedName("hex")
    val hex: String? = null

    @SerializedName("unit_config")
    val unitConfig: UnitConfig? = null
}
