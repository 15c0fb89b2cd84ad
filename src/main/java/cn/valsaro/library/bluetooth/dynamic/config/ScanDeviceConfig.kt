/*
 * Gson-mapped top-level scan config: version, help URL, supported device configs and server host
 * configs keyed by string, accepting camelCase alternates for the list and map.
 */
package cn.valsaro.library.bluetooth.dynamic.config

import com.google.gson.annotations.SerializedName

data class ScanDeviceConfig(
    @SerializedName("version") val version: String?,
    @SerializedName("help_url") val help_url: String?,
    @SerializedName(value = "supports_devices", alternate = ["supportsDevices"]) var supports_devices: List<DynamicDeviceConfig>?,
    @SerializedName(value = "server_config", alternate = ["serverConfig"]) val serverMap: Map<String, ServerHostConfig>?,
    @SerializedName("hash_code") val hashcode: String?
)
