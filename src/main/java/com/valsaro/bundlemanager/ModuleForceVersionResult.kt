package com.valsaro.bundlemanager

import com.google.gson.annotations.SerializedName

/**
 * 强制更新模块版本返回
 */
data class ModuleForceVersionResult(
    @SerializedName("request_id")
    val requestId: String,
    @SerializedName("module_name")
    val moduleName: String,
    val version: Int? = null,
)
