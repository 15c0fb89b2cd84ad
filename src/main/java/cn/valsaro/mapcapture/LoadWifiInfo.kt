/*
 * Builds a WifiInfo for a DynamicDevice over Bluetooth commands. The SSID, password and the port
 * named portName come from the sp cache when present, and are read from the device otherwise. A
 * missing SSID or password returns null. When both an SSID and that port are found, the result
 * goes into mWifiInfo and updateTime is stamped.
 */
package cn.valsaro.mapcapture

import cn.valsaro.library.bluetooth.dynamic.DynamicDevice

/**
 * 使用蓝牙命令获取动态化设备的 wifi 信息
 *
 * @receiver NBWifiClient
 * @param portName 端口命令名
 * @return wifi 信息，ssid 或密码读取为空时返回 null
 */
suspend fun NBWifiClient.loadWifiInfo(portName: String): WifiInfo? {
    log("getWifiInfo: withLock")
    val wifiInfo = WifiInfo()
    if (device is DynamicDevice) {
        // ssid
        val cacheSSID = sp.get(getCacheKey("rSSID"), "")
        log("cacheSSID :$cacheSSID")
        // When a cached value exists, readString is still sent with an empty callback but its
        // result is discarded for the cache; the password and port below use the same rule.
        val ssid =
            if (cacheSSID.isNullOrEmpty()) readString("rSSID")
            else readString("rSSID") {}.let { cacheSSID }
        if (ssid.isNullOrEmpty()) return null
        wifiInfo.ssid = ssid

        // pwd
        val cachePWD = sp.get(getCacheKey("rPASSWORD"), "")
        log("cachePWD :${!cachePWD.isNullOrEmpty()}")
        val pwd =
            if (cachePWD.isNullOrEmpty()) readString("rPASSWORD")
            else readString("rPASSWORD") {}.let { cachePWD }
        if (pwd.isNullOrEmpty()) return null
        wifiInfo.pwd = pwd

        // port
        val cachePort = sp.get(getCacheKey(portName), -1)
        log("cachePort :$cachePort")
        val port =
            if (cachePort == -1) readInt(portName)
            else readInt(portName) {}.let { cachePort }
        if (portName == "rPORT") wifiInfo.port = port
        port?.let { wifiInfo.addPort(portName, it) }
        // 若 debugSSID 不为空则优先使用调试的 ssid 和端口
        if (!DebugHelper.debugSSID.isNullOrBlank()) {
            wifiInfo.apply {
                this.ssid = DebugHelper.debugSSID
                this.port = DebugHelper.debugPort
            }
        }
        log("getWifiInfo: wifiInfo = $wifiInfo")
    } else {
        log("getWifiInfo: 非动态化设备暂不支持读取设备 wifi 信息")
    }
    // Any other device type reaches here with an empty WifiInfo, which is returned but not stored.
    if (wifiInfo.ssid != null && wifiInfo.getPort(portName) != null) {
        updateTime = System.currentTimeMillis()
        mWifiInfo = wifiInfo
    }
    return wifiInfo
}
