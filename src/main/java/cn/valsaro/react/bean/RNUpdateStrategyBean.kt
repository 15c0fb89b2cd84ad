/*
 * Holds the rn_strategy_immediately map from String keys to Int values, which may be null.
 */
package cn.valsaro.react.bean

import com.google.gson.annotations.SerializedName

data class RNUpdateStrategyBean(
    @SerializedName("rn_strategy_immediately")
    val rnStrategyImmediately: Map<String, Int>?,
)
