/*
 * Gson-mapped communication module entry whose name is set only by deserialization.
 */
package cn.valsaro.library.bluetooth.dynamic.config

import com.google.gson.annotations.SerializedName

class CommunicateModule {
    @SerializedName("name")
    var name: String? = null
        private set
}
