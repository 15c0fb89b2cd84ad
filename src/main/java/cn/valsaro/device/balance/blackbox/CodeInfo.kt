package cn.valsaro.device.balance.blackbox

import com.google.gson.annotations.SerializedName

/**
 * An error code the vehicle reports while its black box is read, and the dynamic-config key of
 * the message shown for it.
 */
class CodeInfo(
        @SerializedName("code")
        val code: Int,
        @SerializedName("message")
        val message: String? = null
)
