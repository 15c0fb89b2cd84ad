/*
 * Data class that adds a required Gson-mapped "icon" string to CommonViewConfig.
 */
package cn.valsaro.device.dynamic.config

import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig

import com.google.gson.annotations.SerializedName

data class ImageConfig(
        @SerializedName("icon")
        val image: String
) : CommonViewConfig()
