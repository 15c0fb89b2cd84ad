/*
 * Holds one backup entry mapped by Gson from the JSON keys serverId, version and url, each of
 * which may be null.
 */
package cn.valsaro.library.bluetooth.dynamic.config

import com.google.gson.annotations.SerializedName

data class DeviceBackupConfig(
        @SerializedName("serverId") val serverId: Int?,
        @SerializedName("version") val version: Int?,
        @SerializedName("url") val url: String?
)
