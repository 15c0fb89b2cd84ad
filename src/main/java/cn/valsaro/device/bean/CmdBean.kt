/*
 * Carries the command number read from the JSON "cmd_num" key.
 */
package cn.valsaro.device.bean

import com.google.gson.annotations.SerializedName

class CmdBean {
    @SerializedName("cmd_num")
    var cmdNum: String? = null
}
