/*
 * Parsed from JSON; support stays false when the key is absent.
 */
package cn.valsaro.device.bean

import com.google.gson.annotations.SerializedName

class ChargeCitySupportBean {
    @SerializedName("support")
    val support: Boolean = false
}
