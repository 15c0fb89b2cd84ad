/*
 * Info entry that adds an optional unit config to the fields of BaseInfo.
 */
package cn.valsaro.device.balance.blackbox

import cn.valsaro.library.bluetooth.dynamic.config.UnitConfig

import com.google.gson.annotations.SerializedName

class Info(
    @SerializedName("unit_config")
    var unitConfig: UnitConfig? = null,
) : BaseInfo()
