/*
 * Groups a list of seek bar configs under the subviews JSON key.
 */
package cn.valsaro.library.bluetooth.dynamic.config

import com.google.gson.annotations.SerializedName

open class SeekBarViewGroupConfig<out T: SeekBarConfig>: CommonViewConfig() {
    @SerializedName("subviews")
    val subviews: List<T>? = null
}
