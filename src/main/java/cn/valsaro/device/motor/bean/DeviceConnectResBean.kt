/*
 * Gson-mapped title, content and light/dark image strings, each defaulting to an empty string.
 */
package cn.valsaro.device.motor.bean

import com.google.gson.annotations.SerializedName

class DeviceConnectResBean {
    var title : String = ""
    var content : String = ""

    @SerializedName("img_light")
    var imgLight : String= ""

    @SerializedName("img_dark")
    var imgDark : String = ""
}
