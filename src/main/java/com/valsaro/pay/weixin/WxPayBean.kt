/*
 * Serializable payment parameters that Gson parses from the payment JSON and that travel to the
 * entry activity.
 */
package com.valsaro.pay.weixin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class WxPayBean(val appid: String,
                     val partnerid: String,
                     val prepayid: String,
                     val timestamp: String,
                     val noncestr: String,
                     @SerializedName("package") var packages: String,
                     val sign: String,
                     @SerializedName("trade_no") val tradeNum: String) : Serializable {

    /**
     * Returns true only when every field except prepayid is non-empty. isNullOrEmpty is used
     * because Gson can leave these non-null Kotlin fields null.
     */
    fun checkParamsEmpty(): Boolean {
        return !appid.isNullOrEmpty()
            && !partnerid.isNullOrEmpty()
            && !timestamp.isNullOrEmpty()
            && !noncestr.isNullOrEmpty()
            && !packages.isNullOrEmpty()
            && !sign.isNullOrEmpty()
            && !tradeNum.isNullOrEmpty()
    }

}
