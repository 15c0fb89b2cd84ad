package cn.valsaro.device.motor.gear

import com.google.gson.annotations.SerializedName

/**
 * Reply of the create-share-info request: the share code another rider types in to import a gear.
 */
data class GearShareCodeBean(
    @SerializedName("code", alternate = ["share_code"])
    var code: String
)
