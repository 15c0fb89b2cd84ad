/*
 * Describes one switch command read by Gson: command text, optional alert, condition and server
 * request, raw data, mask and hex values, a calculate string and a strategy name.
 * calculateExpression() caches one piece of the calculate string, and getStrategy_2() turns the
 * strategy name into an OperationStrategy.
 */
package cn.valsaro.library.bluetooth.dynamic.config

import com.google.gson.annotations.SerializedName

open class SwitcherCommandConfig(
    @SerializedName("command")
    var command: String? = null,
    @SerializedName("alert")
    var alert: AlertConfig? = null,
    @SerializedName("condition")
    var condition: ConditionConfig? = null,
    @SerializedName("data")
    var data: Short?,
    @SerializedName("mask")
    var mask: Short?,
    @SerializedName("hex")
    var hex: String?,
    @SerializedName("server")
    var server: RequestConfig? = null,
    @SerializedName("calculate")
    var calculate: String? = null,
    @SerializedName("op_strategy")
    var strategy: String? = "only_ble_or_net"
) {
    private var calculateExpression: String? = null

    // Lazily takes the second comma-separated part of "calculate"
    fun calculateExpression(): String? {
        if (calculateExpression == null) {
            // For "a,b,c" this stores "b"; with no comma, or a null calculate, it stays null and
            // is worked out again on the next call.
            calculateExpression = calculate?.split(",")?.getOrNull(1)
        }
        return calculateExpression
    }

    fun getStrategy_2(): OperationStrategy {
        val strategy2 = strategy?.let {
            try {
                // Uppercasing lets "only_ble_or_net" match ONLY_BLE_OR_NET; a name with no
                // matching constant throws and becomes null here.
                OperationStrategy.valueOf(it.uppercase())
            } catch (e: Exception) {
                null
            }
        }
        // A null or unknown strategy name falls back to ONLY_BLE_OR_NET.
        return strategy2 ?: OperationStrategy.ONLY_BLE_OR_NET
    }
}
