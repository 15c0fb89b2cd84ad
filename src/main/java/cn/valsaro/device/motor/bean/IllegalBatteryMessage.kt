/*
 * Parses an alert payload whose fields are mostly writable only through Gson; shouldAlert and
 * getCountDownValue turn string fields into typed values.
 */
package cn.valsaro.device.motor.bean

import com.google.gson.annotations.SerializedName

class IllegalBatteryMessage {
    @SerializedName("alert")
    private var alert :String?= null

    /**
     * True only for the exact string "1"; null or "01" give false.
     */
    fun shouldAlert() : Boolean = alert=="1"

    @SerializedName("title")
    var title :String?= null
        private set

    @SerializedName("msg")
    var msg :String?= null
        private set

    @SerializedName("button")
    val button :String = ""

    @SerializedName("countdown")
    private var countdown :String? = null

    /**
     * A null or non-numeric countdown such as "5s" gives 0.
     */
    fun getCountDownValue() : Int {
        return countdown?.toIntOrNull()?:0
    }

    @SerializedName("Illegal_battery_risk_details")
    var detailTitle : String? = null
        private set

    @SerializedName("Illegal_battery_risk_details_url")
    var detailUrl :String? = null
        private set

    @SerializedName("customer_service")
    var customerService : String?= null
        private set
}
