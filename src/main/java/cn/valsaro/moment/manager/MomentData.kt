/*
 * Serializable circle details with optional platform and more-item lists, whose Gson names match
 * the property names.
 */
package cn.valsaro.moment.manager

import cn.valsaro.moment.data.bean.CircleDetail

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class MomentData(
        @SerializedName("circleInfo")
        var circleInfo: CircleDetail,
        @SerializedName("platform")
        var platform: List<PlatformType>?,
        @SerializedName("moreItem")
        var moreItem:List<MoreItemType>?
) : Serializable
