/*
 * Gson model of a bind ticket. IotClient.bind reads only deviceTicket, and it fails with code 2
 * when that field is null.
 */
package cn.valsaro.device.iot

import com.google.gson.annotations.SerializedName

class IotDeviceTicket {
    @SerializedName("deviceTicket")
    val deviceTicket: String? = null

    @SerializedName("expireSeconds")
    val expireSeconds: String? = null

    @SerializedName("provider")
    val provider: String? = null
}
