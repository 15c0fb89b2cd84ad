/*
 * Gson-mapped base entry holding a title, a value command config and mutable tips text; Info
 * extends it.
 */
package cn.valsaro.device.balance.blackbox

import cn.valsaro.library.bluetooth.dynamic.config.ValueCommandConfig

import com.google.gson.annotations.SerializedName

open class BaseInfo(
    @SerializedName("title")
    val title: String? = null,

    @SerializedName("value")
    val value: ValueCommandConfig? = null,

    @SerializedName("tips")
    var tips: String? = null,
)
