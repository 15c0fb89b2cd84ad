/*
 * Combines an optional value command with optional metric and imperial unit settings.
 */
package cn.valsaro.library.bluetooth.dynamic.config

import com.google.gson.annotations.SerializedName

data class ValueUnitConfig(
    @SerializedName("value")
    val value: ValueCommandConfig? = null,
    @SerializedName("unit_config")
    val unitConfig: UnitConfig? = null
)
