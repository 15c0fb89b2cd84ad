/*
 * Gson model for license parameters. The JSON keys rsid and ruid bind to sn and uid, and a missing
 * key leaves its field null.
 */
package cn.valsaro.device.motor.navi

import com.google.gson.annotations.SerializedName

data class LicenseParamsEncryptResult(
    @SerializedName("rsid") val sn: String?,
    @SerializedName("ruid") val uid: String?,
    @SerializedName("provider") var provider: String?,
    @SerializedName("license") var license: String?,
    @SerializedName("key") var key: String?
)
