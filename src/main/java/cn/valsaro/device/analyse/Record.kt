/*
 * Gson maps this record to JSON keys matching each property name, and any key missing from the
 * JSON stays null.
 */
package cn.valsaro.device.analyse

import com.google.gson.annotations.SerializedName

class Record {
    @SerializedName("v")
    var v: Int? = null

    @SerializedName("t")
    var t: Long? = null

    @SerializedName("sn")
    var sn: String? = null

    @SerializedName("dfCode")
    var dfCode: String? = null

    @SerializedName("data")
    var data: String? = null
}
