package cn.valsaro.lib.authcenter.data.bean

import com.google.gson.annotations.SerializedName

/**
 * The temporary authorisation code the auth center grants for a sub client.
 */
data class AuthCode(
    @SerializedName("code")
    val code: String? = null
)
