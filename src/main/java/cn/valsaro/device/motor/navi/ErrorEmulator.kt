/*
 * Holds a selectable Wi-Fi P2P connection error. setWifiError maps indexes 1 to 3 to exceptions
 * with codes -2, -3 and -5, and clears the error for any other index.
 */
package cn.valsaro.device.motor.navi

import com.valsaro.library.wifip2p.WifiP2PConnectException

object ErrorEmulator {

    private var wifiException: WifiP2PConnectException? = null

    /**
     * Positions line up with setWifiError's indexes, and entry 0 matches its null branch.
     */
    val errorList = listOf("无", "Wifi连接错误 2-2", "Wifi连接错误 2-3", "Wifi连接错误 2-5")

    fun setWifiError(index: Int) {
        wifiException = when (index) {
            1 -> {
                WifiP2PConnectException(-2, "Wifi连接错误 2-2")
            }
            2 -> {
                WifiP2PConnectException(-3, "Wifi连接错误 2-3")
            }
            3 -> {
                WifiP2PConnectException(-5, "Wifi连接错误 2-5")
            }
            else -> null
        }
    }

     fun simulateWifiError(): WifiP2PConnectException? {
        return null
    }
}
