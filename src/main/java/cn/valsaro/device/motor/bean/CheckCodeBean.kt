/*
 * Gson-mapped pair of pn and secret strings, both null until deserialized.
 */
package cn.valsaro.device.motor.bean

import com.google.gson.annotations.SerializedName

class CheckCodeBean {
    @SerializedName("pn")
    var pn: String? = null


    @SerializedName("secret")
    var secret: String? = null
}
