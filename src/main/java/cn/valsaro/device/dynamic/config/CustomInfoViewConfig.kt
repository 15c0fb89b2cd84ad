/*
 * Extends InfoViewConfig with Gson-mapped on/off icon strings, a copy flag and a nested "off"
 * switcher; the private setters leave filling them to Gson.
 */
package cn.valsaro.device.dynamic.config

import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig

import com.google.gson.annotations.SerializedName

class CustomInfoViewConfig : InfoViewConfig() {

    @SerializedName("icon_on")
    var iconOn: String? = null
        private set

    @SerializedName("icon_off")
    var iconOff: String? = null
        private set

    @SerializedName("copyable")
    val copyEnable: Boolean? = false

    @SerializedName("off")
    var off: CustomSwitcherConfig? = null
        private set

}
