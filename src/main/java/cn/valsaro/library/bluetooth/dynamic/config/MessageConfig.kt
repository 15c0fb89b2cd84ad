/*
 * Gson-mapped triple of a condition string and strings keyed trueStr and falseStr, each nullable.
 */
package cn.valsaro.library.bluetooth.dynamic.config

import com.google.gson.annotations.SerializedName

data class MessageConfig(
    @SerializedName("condition")
    val condition: String? = null,

    @SerializedName("trueStr")
    val trueStr: String? = null,

    @SerializedName("falseStr")
    val falseStr: String? = null
)
