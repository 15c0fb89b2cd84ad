/*
 * Gson model holding only the cmdNum string, which is null when absent.
 */
package cn.valsaro.device.sps.network

import com.google.gson.annotations.SerializedName

class SpsPowerResponse {
    @SerializedName("cmdNum")
    var cmdNum: String? = null
}
