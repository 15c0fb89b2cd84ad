/*
 * Gson-mapped module with a required name and command string.
 */
package cn.valsaro.device.balance.blackbox

import com.google.gson.annotations.SerializedName

class Module(
    @SerializedName("name")
    val name: String,

    @SerializedName("command")
    val command: String,
)
