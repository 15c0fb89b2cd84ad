/*
 * Gson model for one tip. Every parameter has a default, so Kotlin adds a no-argument constructor,
 * and keys missing from the JSON keep these defaults.
 */
package cn.valsaro.device.dynamic.viewHolder

import com.google.gson.annotations.SerializedName

data class GuideTipItemBean(
    @SerializedName("content")
    val content: String = "",
    @SerializedName("jump_url")
    val jumpUrl: String = "",
    @SerializedName("bluetooth_status")
    val bluetoothStatus: Int = -1,
    @SerializedName("update_time")
    val updateTime: Int = 0,

    var parentJumpUrl: String = ""
)
