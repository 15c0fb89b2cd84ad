package cn.valsaro.ad.data.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 广告配置信息
 * */
data class AdConfig(
    @SerializedName("updateTime")
    val timestamp: Long = 0,
    @SerializedName("info")
    val adList: List<AdInfo> = listOf()
) : Serializable
