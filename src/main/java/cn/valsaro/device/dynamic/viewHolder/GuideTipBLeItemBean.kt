/*
 * Gson model for one Bluetooth-state tip group, with its jump URL and an optional tip list.
 */
package cn.valsaro.device.dynamic.viewHolder

import com.google.gson.annotations.SerializedName

data class GuideTipBLeItemBean(
    @SerializedName("jump_url")
    val jumpUrl: String,
    @SerializedName("list")
    val list: List<GuideTipItemBean>?
)
