/*
 * Gson model holding separate, optional tip groups for the Bluetooth-on and Bluetooth-off states.
 */
package cn.valsaro.device.dynamic.viewHolder

import com.google.gson.annotations.SerializedName

data class GuideTipBean(
    @SerializedName("bluetooth_on")
    val bleOn: GuideTipBLeItemBean?,
    @SerializedName("bluetooth_off")
    val bleOff: GuideTipBLeItemBean?
)
