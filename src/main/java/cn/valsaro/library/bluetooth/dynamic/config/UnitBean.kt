/*
 * Holds a factor (default 1), an offset (default 0) and an optional unit label for one measurement
 * system.
 */
package cn.valsaro.library.bluetooth.dynamic.config

import com.google.gson.annotations.SerializedName

class UnitBean(
    @SerializedName("factor")
    val factor: Float = 1f,
    @SerializedName("offset")
    val offset: Float = 0f,
    @SerializedName("unit")
    val unit: String? = null
) {
}
