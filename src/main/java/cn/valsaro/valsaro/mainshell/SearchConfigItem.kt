/*
 * Gson model for one search config entry: the regions it applies to and the ScanDeviceConfig to
 * use, both null when the JSON omits them.
 */
package cn.valsaro.valsaro.mainshell

import cn.valsaro.library.bluetooth.dynamic.config.ScanDeviceConfig

import com.google.gson.annotations.SerializedName

class SearchConfigItem {
    @SerializedName("applyRegion")
    val applyRegion: List<String>? = null

    @SerializedName("detail")
    val detail: ScanDeviceConfig? = null
}
