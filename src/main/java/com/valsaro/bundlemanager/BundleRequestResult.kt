package com.valsaro.bundlemanager

import com.google.gson.annotations.SerializedName

/**
 * 更新包请求返回.
 */
data class BundleRequestResult(
    @SerializedName("request_id")
    val requestId: String,
    @SerializedName("is_success")
    val isSuccess: Boolean,
    val version: Int? = null,
    val url: String? = null,
    val key: String? = null,
    val iv: String? = null,
    @SerializedName("from_version")
    val fromVersion: Int? = null,
    @SerializedName("delta_url")
    val deltaUrl: String? = null,
    @SerializedName("delta_key")
    val deltaKey: String? = null,
    @SerializedName("delta_iv")
    val deltaIv: String? = null,
    @SerializedName("full_pkg_size")
    val fullPkgSize: Long? = null,
    @SerializedName("delta_pkg_size")
    val deltaPkgSize: Long? = null
)
