/*
 * Switcher config that also carries a Gson-mapped "subviews" list of SimplyColorDotConfig items,
 * which only deserialization can set.
 */
package cn.valsaro.device.dynamic.config

import cn.valsaro.library.bluetooth.dynamic.config.SimplyColorDotConfig

import com.google.gson.annotations.SerializedName

class StackChartConfig : CustomSwitcherConfig() {

    @SerializedName("subviews")
    var subviews: List<SimplyColorDotConfig>? = null
        private set

}
