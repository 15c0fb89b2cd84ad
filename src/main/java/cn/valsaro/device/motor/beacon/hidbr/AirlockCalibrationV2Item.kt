/*
 * Holds one phone's v2 calibration record: two-meter RSSI, five level values and optional version.
 * The getters turn its manufacturer and model code strings into integers through
 * parseHexOrDecimal.
 */
package cn.valsaro.device.motor.beacon.hidbr

import com.google.gson.annotations.SerializedName

/**
 * v2接口新版本数据（单条数据格式）
 */
data class AirlockCalibrationV2Item(
    @SerializedName("manufacture") val manufacture: String?,
    @SerializedName("manufactureCode") val manufactureCode: String?,
    @SerializedName("model") val model: String?,
    @SerializedName("modelCode") val modelCode: String?,
    @SerializedName("twoMetersRssi") val twoMetersRssi: Int?,
    @SerializedName("oneLevel") val oneLevel: Int?,
    @SerializedName("twoLevel") val twoLevel: Int?,
    @SerializedName("threeLevel") val threeLevel: Int?,
    @SerializedName("fourLevel") val fourLevel: Int?,
    @SerializedName("fiveLevel") val fiveLevel: Int?,
    @SerializedName("version") val version: String? = null
) {
    /**
     * 获取手机厂商码（16进制或10进制字符串转整数）
     */
    fun getManufactureCodeInt(): Int {
        // Both a null code and an unparseable one, such as "0xZZ", end at the 0x01 default.
        return manufactureCode?.let {
            it.parseHexOrDecimal()
        } ?: 0x01
    }
    
    /**
     * 获取手机型号码（16进制或10进制字符串转整数）
     * 注意：这是手机型号码，不是大表信息
     */
    fun getModelCodeInt(): Int {
        // A null or unparseable model code falls back to getDefaultPhoneModelCode().
        return modelCode?.let {
            it.parseHexOrDecimal()
        } ?: getDefaultPhoneModelCode()
    }
}
