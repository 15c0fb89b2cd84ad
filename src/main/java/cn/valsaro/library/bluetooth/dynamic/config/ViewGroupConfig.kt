/*
 * A CommonViewConfig that holds an ordered list of child view configs of type T.
 */
package cn.valsaro.library.bluetooth.dynamic.config

import com.google.gson.annotations.SerializedName

open class ViewGroupConfig<T : InfoViewConfig> : CommonViewConfig() {
    @SerializedName("subviews")
    var subviews: List<T>? = null
        private set
}
