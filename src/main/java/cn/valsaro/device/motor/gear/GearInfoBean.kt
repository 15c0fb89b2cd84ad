/*
 * Gson model for shared gear info; content carries the config_content string that getShareGearInfo
 * passes on.
 */
package cn.valsaro.device.motor.gear

import com.google.gson.annotations.SerializedName

data class GearInfoBean(
    @SerializedName("function_version")
    var version: String?,
    @SerializedName("vehicle_type")
    var vehicleType: Int?,
    @SerializedName("config_content")
    var content: String
)
