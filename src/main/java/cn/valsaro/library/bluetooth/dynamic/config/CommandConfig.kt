/*
 * Describes one command read by Gson: its name, module, ops, send and receive indexes and command
 * codes, plus optional send data, timeout, retry count, value key and protocol. It also exposes
 * the send data parsed as an Int.
 */
package cn.valsaro.library.bluetooth.dynamic.config

import com.google.gson.annotations.SerializedName

/**
 * 命令相关配置，根据@ops不同，定义不同的命令执行标志ops，支持read/write/readAck/writeAck/writeNr
 *
 */
//s_data、retryTimes和dataValueKey可以为空
data class CommandConfig(
    @SerializedName("name")
    val name: String,
    @SerializedName("module")
    val module: String,
    @SerializedName("ops")
    val ops: String,
    @SerializedName("s_index")
    val s_index: Int,
    @SerializedName("s_data")
    val s_data: String?,
    @SerializedName("r_index")
    var r_index: Int?,
    @SerializedName("s_cmd")
    val s_cmd: Int,
    @SerializedName("r_cmd")
    val r_cmd: Int,
    @SerializedName("timeout")
    val timeout: String?,
    @SerializedName("retry")
    var retryTimes: Int? = null,
    @SerializedName("s_value")
    var dataValueKey: String? = null,
    @SerializedName("proto")
    var protocol: String? = null,
) {
    /**
     * Gives null when s_data is null, empty or not a decimal integer; for example, "12" gives 12
     * and "0x0C" gives null.
     */
    val data: Int?
        get() = if (!s_data.isNullOrEmpty() && s_data.length > 0) {
            try {
                s_data.toInt()
            } catch (npe: NumberFormatException) {
                null
            }
        } else {
            null
        }
}
