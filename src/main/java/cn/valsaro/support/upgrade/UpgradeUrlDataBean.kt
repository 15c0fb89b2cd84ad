/*
 * Serializable Gson model for a package download entry. SerializedName maps each JSON key, and
 * every field is nullable and mutable.
 */
package cn.valsaro.support.upgrade

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class UpgradeUrlDataBean(
        @SerializedName("id")
        var id: String?,
        @SerializedName("downloadUrl")//新版本下载地址
        var downloadUrl: String?,
        @SerializedName("appType")//APP类型
        var appType: Int?,
        @SerializedName("downloadMethod")//下载方式
        var downloadMethod: UpgradeJumpType?,
) : Serializable
