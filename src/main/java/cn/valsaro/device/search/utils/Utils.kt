/*
 * Thin pass-throughs to DynamicConfigManager for a device's configured string by key and for the
 * country code, which SPUtils puts into its history key.
 */
package cn.valsaro.device.search.utils

import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager

object Utils {

    fun getString(deviceId: Int, key: String): String {
        return DynamicConfigManager.getInstance().getString(deviceId, key)
    }

    fun countryCode(): String {
        return DynamicConfigManager.getInstance().getCountryCode()
    }
}
