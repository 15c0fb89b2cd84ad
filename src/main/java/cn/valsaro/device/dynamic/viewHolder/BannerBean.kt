/*
 * Holds one banner's titles, light and dark images, jump url and close image, read by Gson from
 * snake_case banner keys. Any key missing from the JSON stays null.
 */
package cn.valsaro.device.dynamic.viewHolder

import com.google.gson.annotations.SerializedName

data class BannerBean(
    @SerializedName("banner_title")
    val title: String?,
    @SerializedName("banner_second_title")
    val secondTitle: String?,
    @SerializedName("banner_img")
    val image: String?,
    @SerializedName("banner_dark_img")
    val imageDark: String?,
    @SerializedName("banner_jump_url")
    val jumpUrl: String?,
    @SerializedName("banner_close_img")
    val closeImage: String?
)
