/*
 * Extends InfoViewConfig with on and off icons, an on colour and its dark variant, and a separate
 * command config for the off state.
 */
package cn.valsaro.library.bluetooth.dynamic.config

import com.google.gson.annotations.SerializedName

open class SwitcherViewConfig : InfoViewConfig() {
    @SerializedName("icon_on")
    var iconOn: String? = null
        private set
    @SerializedName("icon_off")
    var iconOff: String? = null
        private set
    /**
     * The colours are held as Long values, not Int.
     */
    @SerializedName("on_color")
    var onColor: Long? = null
    @SerializedName("on_color_dark")
    var onColorDark: Long? = null

    @SerializedName("off")
    var off: SwitcherCommandConfig? = null
}
