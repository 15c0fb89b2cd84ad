/*
 * Holds a board's name with its send and receive ids, read by Gson from the JSON fields name, s_id
 * and r_id, and implements Serializable.
 */
package cn.valsaro.library.bluetooth.dynamic.config

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 蓝牙主控地址相关配置
 *
 */
data class BoardConfig(
    @SerializedName("name")
    val name: String,
    @SerializedName("s_id")
    val sendId: Int,
    @SerializedName("r_id")
    val receiveId: Int
) : Serializable {
    /**
     * Matches the generated data-class text, except that the name is quoted.
     */
    override fun toString(): String {
        return "BoardConfig(name='$name', sendId=$sendId, receiveId=$receiveId)"
    }
}
