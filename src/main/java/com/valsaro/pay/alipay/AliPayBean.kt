/*
 * Gson model for payment JSON, mapping the url and trade_no keys.
 */
package com.valsaro.pay.alipay

import com.google.gson.annotations.SerializedName

data class AliPayBean(
    @SerializedName("url")
    var orderInfo: String? = null,
    @SerializedName("trade_no")
    val tradeNum: String? = null
)
