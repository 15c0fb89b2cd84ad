package cn.valsaro.library.bluetooth.dynamic.config

import com.google.gson.annotations.SerializedName

/**
 * 默认命令相关配置，retry指定操作失败后默认重试次数
 *
 */
data class CommandDefaultConfig(
    @SerializedName("timeout")
    val timeout: Int,
    @SerializedName("retry")
    val retry: Int,
    @SerializedName("cmd_read")
    val read: Int,
    @SerializedName("cmd_readACK")
    val readACK: Int,
    @SerializedName("cmd_write")
    val write: Int,
    @SerializedName("cmd_writeACK")
    val writeACK: Int,
    @SerializedName("cmd_writeNR")
    val writeNR: Int
)
