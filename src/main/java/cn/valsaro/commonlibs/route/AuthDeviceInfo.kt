/*
 * Holds one authorized vehicle device for Gson parsing: the constructor takes the device number
 * and numeric vehicle type, and every other field is a nullable string set after construction,
 * read from its @SerializedName snake_case key or else from the property name itself. Serializable
 * lets whole instances pass through Java serialization.
 */
package cn.valsaro.commonlibs.route

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 已授权设备
 * authDate: 认证时间
 */
data class AuthDeviceInfo(val wnumber: String?, val vehicleType: Int) : Serializable {
    var v6_light_img_url: String? = null
    var v6_dark_img_url: String? = null
    var bleName: String? = null
    var vin: String? = null
    var host: String? = null
    var authDate: String? = null
    @SerializedName("auth_uid")
    var authUid: String? = null//被授权人id
    var auth_nickname: String? = null//授权人昵称
    var owner_user_nickname: String? = null//车辆所属用户名称
    @SerializedName("device_name")
    var deviceName: String? = null
    @SerializedName("vehicle_name")
    var vehicleName: String? = null
    @SerializedName("vehicle_category")
    var vehicleCategory: String? = null
    @SerializedName("vehicle_sub_category")
    var vehicleSubCategory: String? = null
    var businessType: String? = null
    /**
     * This flag and the two commonUserCanSee fields are strings rather than booleans, so callers
     * must compare their text.
     */
    var isCommonUser: String? = null
    var smartServiceSurplusDays: String? = null
    var commonUserCanSeeLocation: String? = null
    var commonUserCanSeeHistoryTravel: String? = null
}
