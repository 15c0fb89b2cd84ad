/*
 * Holds a list of CommonViewConfig subviews, which stays null when the JSON lacks the key.
 */
package cn.valsaro.library.bluetooth.dynamic.config

import com.google.gson.annotations.SerializedName

class ViewRootConfig {
    @SerializedName("subviews")
    var subviews: List<CommonViewConfig>? = null
}
