/*
 * Holds optional "on" and "off" command configurations, read from JSON keys of those names,
 * extending BaseInfo.
 */
package cn.valsaro.device.balance.blackbox

import cn.valsaro.library.bluetooth.dynamic.config.SwitcherCommandConfig

import com.google.gson.annotations.SerializedName

class Switcher(
        @SerializedName("on")
        val on: SwitcherCommandConfig? = null,
        @SerializedName("off")
        val off: SwitcherCommandConfig? = null
) : BaseInfo() {
}
