/*
 * Gson-mapped jump target with a page name, an optional guarding condition and a params string,
 * all mutable.
 */
package cn.valsaro.library.bluetooth.dynamic.config

import com.google.gson.annotations.SerializedName

data class JumpConfig(
    @SerializedName("page")
    var page: String? = null,

    @SerializedName("condition")
    var condition: ConditionConfig? = null,

    @SerializedName("params")
    var params: String? = null
)
