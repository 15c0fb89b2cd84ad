/*
 * Gson-mapped extra settings holding a value command, a unit configuration and a maximum value,
 * each read from its SerializedName key and left null when that key is absent.
 */
package cn.valsaro.device.dynamic.viewHolder

import cn.valsaro.library.bluetooth.dynamic.config.UnitConfig
import cn.valsaro.library.bluetooth.dynamic.config.ValueCommandConfig

import com.google.gson.annotations.SerializedName

class CubeExtraConfig(
        @SerializedName("value")
        var value: ValueCommandConfig? = null,
        @SerializedName("unit_config")
        var unitConfig: UnitConfig? = null,
        @SerializedName("max_value")
        var maxValue: Float? = null
)
