/*
 * Holds a condition string and the alert tied to it; only deserialization sets either one.
 */
package cn.valsaro.library.bluetooth.dynamic.config

import com.google.gson.annotations.SerializedName

class ViewConditionConfig {
    @SerializedName("condition")
    var condition: String? = null
        private set
    @SerializedName("alert")
    var alert: AlertConfig? = null
        private set
}
