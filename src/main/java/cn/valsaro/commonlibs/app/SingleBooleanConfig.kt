package cn.valsaro.commonlibs.app

import com.google.gson.annotations.SerializedName

/**
 * 控制sp 分享，rn2，rebind，traffic 的布尔开关，真表示开
 */
data class SingleBooleanConfig(
        @SerializedName(value = "enable", alternate = ["sp_apply", "rn2_enable", "rebind_enable", "trafficWorkEnable"])
        var enable: Boolean = true
)
