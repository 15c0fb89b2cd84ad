/*
 * Resolves per-phone calibration entries from a Gson-mapped config keyed by model strings.
 * getCalibrationDataList finds one entry list by tightening-to-loosening key matches, and
 * getCalibrationDataByVersion then picks one entry from it by version.
 */
package cn.valsaro.device.motor.beacon.hidbr

import com.google.gson.annotations.SerializedName

data class AirlockCalibrationConfig(
    @SerializedName("air_lock_data") val airLockData: Map<String, List<PhoneCalibrationData>>? = null,
    @SerializedName("CONFIG_PLATFORM_CHECK_CODE") val configPlatformCheckCode: String? = null,
    @SerializedName("CONFIG_FW_VERSION") val configFwVersion: String? = null
) {
    fun getCalibrationDataList(
        brand: String,
        model: String
    ): List<PhoneCalibrationData>? {
        // Lookup order is exact model, then "brand_model", then the longest key containing the
        // model case-insensitively, then "brand_unknown", then "unknown"; for model "P40" with
        // keys "P40x" and "HW_P40_Pro", the third step picks "HW_P40_Pro".
        return airLockData?.get(model)
            ?: airLockData?.get("${brand}_${model}")
            ?: airLockData?.keys?.filter { key ->
                key.lowercase().contains(model.lowercase())
            }?.maxByOrNull { it.length }?.let { bestMatch ->
                // The longest matching key wins, even if it maps to no data
                return airLockData?.get(bestMatch)
            }
            ?: airLockData?.get("${brand}_unknown")
            ?: airLockData?.get("unknown")
    }

    fun getCalibrationDataByVersion(
        brand: String,
        model: String,
        largeMeterVersion: Int
    ): PhoneCalibrationData? {
        val dataList = getCalibrationDataList(brand, model) ?: return null
        // With no version match the first entry is used; an empty list yields null.
        return dataList.firstOrNull { it.version == largeMeterVersion }
            ?: dataList.firstOrNull()
    }
}

/**
 * Parses "0x"-prefixed (any case) strings as hexadecimal, everything else as decimal.
 */
fun String.parseHexOrDecimal(): Int? {
    return if (startsWith("0x", ignoreCase = true)) {
        // "0x1A" gives 26; a bare "0x" or any non-hex digit gives null.
        substring(2).toIntOrNull(16)
    } else {
        toIntOrNull()
    }
}
