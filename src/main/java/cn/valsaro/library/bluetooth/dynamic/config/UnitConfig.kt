/*
 * Pairs optional metric and imperial UnitBean settings; either one stays null when its key is
 * absent.
 */
package cn.valsaro.library.bluetooth.dynamic.config

import com.google.gson.annotations.SerializedName

class UnitConfig(
    @SerializedName("metric")
    val metric: UnitBean? = null,
    @SerializedName("imperial")
    val imperial: UnitBean? = null

) {
}
