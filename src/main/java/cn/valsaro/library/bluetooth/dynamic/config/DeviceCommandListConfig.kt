/*
 * Maps a command list from JSON with Gson, with shared defaults read from the plural key
 * "defaultConfigs" and a list of per-command configs.
 */
package cn.valsaro.library.bluetooth.dynamic.config

import com.google.gson.annotations.SerializedName

data class DeviceCommandListConfig(
        @SerializedName("defaultConfigs") val defaultConfig: CommandDefaultConfig,
        @SerializedName("commands") val commands: List<CommandConfig>
)
