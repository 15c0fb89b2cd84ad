/*
 * Stores a limit-mode flag for each device in the "balance_limit_setting" preference store, using
 * the device tag itself as the key.
 */
package cn.valsaro.device.balance.viewHolder

import cn.valsaro.tools.manager.ISharedPreferences
import cn.valsaro.tools.manager.SPManager

/**
 * 存储用户限制模式的选择
 */
class RideModePersistenceManager {

    companion object {
        private var sSP: ISharedPreferences =
            SPManager.getPreference(
                "balance_limit_setting",
                false
            )

        fun isLimitOn(deviceTag: String): Boolean {
            // Reads true for a device with no stored value.
            return sSP.get(getKey(deviceTag), true)
        }

        fun updateLimitOn(deviceTag: String, isLimitMode: Boolean? = false) {
            // A null or omitted argument stores false.
            sSP.put(getKey(deviceTag), isLimitMode ?: false)
        }

        private fun getKey(deviceTag: String): String {
            return deviceTag
        }

    }
}
