/*
 * Gson-mapped endpoint of a range: value_range text, value and switch commands, optional suffix.
 */
package cn.valsaro.library.bluetooth.dynamic.config

import com.google.gson.annotations.SerializedName

data class RangePoint(
    @SerializedName("value_range")
    val valueRange: String,
    val value: ValueCommandConfig,
    val on: SwitcherCommandConfig,
    val suffix: String? = null,
)
