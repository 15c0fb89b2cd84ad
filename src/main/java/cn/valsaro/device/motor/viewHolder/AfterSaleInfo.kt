/*
 * Gson-mapped after-sale block: a title from "text", a link from "url", options from "list".
 */
package cn.valsaro.device.motor.viewHolder

import com.google.gson.annotations.SerializedName

data class AfterSaleInfo(
    @SerializedName("text")
    var orderTitle: String?,
    @SerializedName("url")
    var orderJumpUrl: String?,
    @SerializedName("list")
    var list: List<AfterSaleOption>?
)
