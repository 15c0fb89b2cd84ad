/*
 * Holds one ad's redirect target, validity window, order and a per-screen image URL, and works out
 * which URL and local file name match a given screen type.
 */
package cn.valsaro.ad.data.bean

import cn.valsaro.ad.data.AdScreenType
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 开屏广告信息，包含各屏幕类型对应的图片URL
 * */
data class AdInfo(
    @SerializedName("redirectUrl")
    val redirectUrl: String = "",
    @SerializedName("mainScreenUrl")
    val mainScreenUrl: String = "",
    @SerializedName("superScreenUrl")
    val largeScreenUrl: String = "",
    @SerializedName("smallScreenUrl")
    val shortScreenUrl: String = "",
    @SerializedName("foldingScreenUrl")
    val foldScreenUrl: String = "",
    @SerializedName("startTime")
    val startTime: Long = 0,
    @SerializedName("endTime")
    val endTime: Long = 0,
    @SerializedName("orderNum")
    val orderNum:Int = 0,
    @SerializedName("id")
    val id:Int = -1
): Serializable{
    fun getUrlByScreenType(type:AdScreenType): String {
        // Identity comparison is enough because the private constructor allows only the four
        // companion instances; MAIN falls through to mainScreenUrl.
        return if(type==AdScreenType.LARGE){
            this.largeScreenUrl
        }else if(type==AdScreenType.FOLD){
            this.foldScreenUrl
        }else if(type==AdScreenType.SHORT){
            this.shortScreenUrl
        }else{
            this.mainScreenUrl
        }
    }

    private fun getUrlSuffix(url: String): String {
        var suffix = ""
        // Takes everything after the last dot and lowercases it; a URL with no dot gives an empty
        // suffix.
        val lastIndex = url.lastIndexOf('.')
        if (lastIndex != -1) {
            suffix = url.substring(lastIndex + 1).lowercase()
        }
        return suffix
    }

    fun getImgFileNameByScreenType(type: AdScreenType): String {
        val imgUrl: String = getUrlByScreenType(type)
        val suffix: String = getUrlSuffix(imgUrl)
        // Example: id 7 with a URL ending in .JPG on MAIN gives 7_main.jpg; if the URL has no dot,
        // the name ends in a bare dot.
        return "$id" + "_" + type.desc + "." + suffix
    }
}
