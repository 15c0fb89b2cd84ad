/*
 * Gson reads and writes each platform constant as the lowercase string in its annotation, such as
 * "wechat", instead of the constant's name.
 */
package cn.valsaro.moment.manager

import com.google.gson.annotations.SerializedName

enum class PlatformType {
    @SerializedName("all")
    ALL,
    @SerializedName("qq")
    QQ,
    @SerializedName("wechat")
    WECHAT,
    @SerializedName("timeline")
    TIMELINE,
    @SerializedName("weibo")
    WEIBO,
    @SerializedName("facebook")
    FACEBOOK,
    @SerializedName("twitter")
    TWITTER,
    @SerializedName("xiaohongshu")
    XIAOHONGSHU,
    @SerializedName("douyin")
    DOUYIN
}
