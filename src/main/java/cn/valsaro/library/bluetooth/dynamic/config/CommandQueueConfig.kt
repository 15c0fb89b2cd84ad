package cn.valsaro.library.bluetooth.dynamic.config

import com.google.gson.annotations.SerializedName

/**
 * @param period 队列命令执行周期
 * @param commands 队列命令列表配置
 *
 */
data class CommandQueueConfig(
    @SerializedName("period")
    val period: Int,
    @SerializedName("commands")
    val commands: List<String>,
    @SerializedName("command_condition")
    var condition: ConditionConfig? = null
)
