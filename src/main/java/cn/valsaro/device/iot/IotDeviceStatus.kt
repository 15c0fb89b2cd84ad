/*
 * Gson model of a device's binding status with one provider. isBind treats only status "2" as
 * bound.
 */
package cn.valsaro.device.iot

import com.google.gson.annotations.SerializedName

class IotDeviceStatus {
    @SerializedName("provider")
    val provider: Int? = null
    @SerializedName("providerDeviceId")
    val providerDeviceId: String? = null
    @SerializedName("status")
    val status: String? = null

    fun isBind(): Boolean {
        // 绑定状态：2-已绑定
        return status == "2"
    }
}
