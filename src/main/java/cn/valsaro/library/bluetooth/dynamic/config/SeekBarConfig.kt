/*
 * Seek bar config read by Gson: min and max default to 0, step to 1, plus nested configs for max
 * and min views.
 */
package cn.valsaro.library.bluetooth.dynamic.config

import com.google.gson.annotations.SerializedName

open class SeekBarConfig: CommonViewConfig() {
    @SerializedName("min")
    var min = 0.0f
    @SerializedName("max")
    var max = 0.0f

    @SerializedName("step")
    var step = 1

    @SerializedName("max_view")
    var maxConfig: SeekBarConfig? = null

    @SerializedName("min_view")
    var minConfig: SeekBarConfig? = null
}
