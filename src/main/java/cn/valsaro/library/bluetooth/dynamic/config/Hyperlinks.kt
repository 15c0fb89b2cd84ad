/*
 * Gson-mapped link entry combining an optional title, a jump target and a switcher command.
 */
package cn.valsaro.library.bluetooth.dynamic.config

import com.google.gson.annotations.SerializedName

data class Hyperlinks(
    @SerializedName("title")
    val title: String? = null,

    @SerializedName("jump")
    val jump: JumpConfig? = null,

    @SerializedName("on")
    val on: SwitcherCommandConfig? = null
)
