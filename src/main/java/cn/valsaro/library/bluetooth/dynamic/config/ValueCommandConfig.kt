/*
 * Gson-mapped value command: a command string, an optional CommandParser transform, an optional
 * cache key and a refresh flag that defaults to false.
 */
package cn.valsaro.library.bluetooth.dynamic.config

import com.google.gson.annotations.SerializedName

data class ValueCommandConfig(
    @SerializedName("command")
    val command: String? = null,
    @SerializedName("transform")
    val transform: CommandParser? = null,
    @SerializedName("cache_key")
    val cacheKey: String? = null,
    @SerializedName("refresh")
    val refresh: Boolean = false
)
