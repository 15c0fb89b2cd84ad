/*
 * Gson-mapped after-sale entry holding a title, light and dark icon variants and a target url, all
 * nullable.
 */
package cn.valsaro.device.motor.viewHolder

import com.google.gson.annotations.SerializedName

data class AfterSaleOption(
    @SerializedName("title")
    var title: String?,
    @SerializedName("light_icon")
    var lightIcon: String?,
    @SerializedName("dark_icon")
    var darkIcon: String?,
    @SerializedName("url")
    var url: String?
)
