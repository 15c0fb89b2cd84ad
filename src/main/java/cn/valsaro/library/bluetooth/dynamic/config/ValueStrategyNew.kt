/*
 * Pairs a strategy name, which defaults to only_ble_or_key, with an optional condition; both stay
 * mutable.
 */
package cn.valsaro.library.bluetooth.dynamic.config

import com.google.gson.annotations.SerializedName

class ValueStrategyNew (
    @SerializedName("strategy")
    var strategy: String? = "only_ble_or_key",
    @SerializedName("condition")
    var condition: ConditionConfig? = null
) {

}
