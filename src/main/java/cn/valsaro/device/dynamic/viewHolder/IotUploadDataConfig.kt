/*
 * Parses the extra JSON lazily with Gson, once per instance. The non-null command strings, in list
 * order, become includeCommands, and their positions serve as result keys.
 */
package cn.valsaro.device.dynamic.viewHolder

import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.ValueCommandConfig

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

open class IotUploadDataConfig : CommonViewConfig() {
    class Extra {
        @SerializedName("values")
        var values: List<ValueCommandConfig>? = null
    }

    val customExtra: Extra? by lazy {
        Gson().fromJson(extra, Extra::class.java)
    }


    val includeCommands: List<String>? by lazy {
        customExtra?.values?.mapNotNull { it.command }
    }
}
