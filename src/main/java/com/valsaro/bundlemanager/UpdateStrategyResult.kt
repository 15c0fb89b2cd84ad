package com.valsaro.bundlemanager

import com.google.gson.annotations.SerializedName

/**
 * 更新策略结果
 */
data class UpdateStrategyResult(
    @SerializedName("request_id")
    val requestId: String,
    @SerializedName("is_success")
    val isSuccess: Boolean,
    @SerializedName("rn_strategy_immediately")
    val strategy: Map<String, Int>? = null
)
