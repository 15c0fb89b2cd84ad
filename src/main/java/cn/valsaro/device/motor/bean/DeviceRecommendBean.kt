/*
 * Gson-mapped recommendation card whose JSON keys differ from property names, e.g. vehicle_name
 * fills deviceName and more fills jumpText.
 */
package cn.valsaro.device.motor.bean

import com.google.gson.annotations.SerializedName

class DeviceRecommendBean {

    @SerializedName("vehicle_name")
    var deviceName : String = ""

    var introduce : String = ""

    @SerializedName("bg_img")
    var nameImgUrl:String? =null

    @SerializedName("vehicle_img")
    var deviceImgUrl:String? =null

    @SerializedName("more")
    var jumpText:String= ""

    @SerializedName("more_url")
    var jumpUrl : String? = null
}
