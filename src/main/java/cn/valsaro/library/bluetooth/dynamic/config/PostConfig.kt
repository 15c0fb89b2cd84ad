package cn.valsaro.library.bluetooth.dynamic.config

import com.google.gson.annotations.SerializedName

/**
 * 后置指令: 控件的操作完成后依次发送的指令名
 */
class PostConfig {
    @SerializedName("commands")
    var commands: List<String>? = null
}
