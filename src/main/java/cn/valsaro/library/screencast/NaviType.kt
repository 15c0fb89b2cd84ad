/*
 * Codes for the navigation transport: BLE only (0), Wi-Fi only (1), or both (2).
 */
package cn.valsaro.library.screencast

interface NaviType {
    companion object {

        /**
         * 仅通过低功耗蓝牙导航
         */
        const val NAVI_ONLY_BY_BLE: Int = 0

        /**
         * 仅Wi-fi
         */
        const val NAVI_ONLY_BY_WIFI: Int = 1

        /**
         * 低功耗蓝牙和Wi-Fi
         */
        const val NAVI_BOTH_BLE_WIFI: Int = 2
    }

}
