/*
 * Gson model of one phone calibration entry, whose codes and thresholds arrive as strings;
 * computed getters turn them into ints with fallback values on every read.
 */
package cn.valsaro.device.motor.beacon.hidbr

import com.google.gson.annotations.SerializedName

data class PhoneCalibrationData(
    @SerializedName("phone_manufacture_code")
    val phoneManufactureCode: String?,
    @SerializedName("phone_model_code")
    val phoneModelCode: String?,
    @SerializedName("threshold1")
    val threshold1: String?,
    @SerializedName("threshold2")
    val threshold2: String?,
    @SerializedName("threshold3")
    val threshold3: String?,
    @SerializedName("version")
    val version: Int? = null,
) {
    /**
     * A null code maps to PhoneManufactureCode.UNKNOWN; otherwise the parseHexOrDecimal result is
     * used.
     */
    val manufactureCodeInt: Int
        get() = phoneManufactureCode?.let { code ->
            code.parseHexOrDecimal()
        } ?: PhoneManufactureCode.UNKNOWN

    val modelCodeInt: Int
        get() = phoneModelCode?.let { code ->
            code.parseHexOrDecimal()
        } ?: 0

    /**
     * Thresholds are parsed as decimal only, so null or non-numeric text such as "12a" gives 0.
     */
    val threshold1Int: Int
        get() = threshold1?.toIntOrNull() ?: 0

    val threshold2Int: Int
        get() = threshold2?.toIntOrNull() ?: 0

    val threshold3Int: Int
        get() = threshold3?.toIntOrNull() ?: 0
}
