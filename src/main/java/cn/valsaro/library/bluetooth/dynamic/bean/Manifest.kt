/*
 * Gson-mapped manifest that holds only an integer versionCode.
 */
package cn.valsaro.library.bluetooth.dynamic.bean

import com.google.gson.annotations.SerializedName

data class Manifest(
    @SerializedName(value = "versionCode") val versionCode: Int
)
