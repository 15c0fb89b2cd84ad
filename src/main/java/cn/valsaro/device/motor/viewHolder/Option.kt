package cn.valsaro.device.motor.viewHolder

import cn.valsaro.library.bluetooth.dynamic.config.JumpConfig
import com.google.gson.annotations.SerializedName

/**
 * An entry of a card's option list in the dynamic config: its text key and, for entries that open
 * a page, where to jump.
 */
class Option {
    @SerializedName("text")
    val text: String? = null

    @SerializedName("jump")
    val jump: JumpConfig? = null
}
