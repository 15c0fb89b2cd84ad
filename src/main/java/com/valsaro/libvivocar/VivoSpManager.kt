/*
 * Keeps bound car macs as one comma-joined string under a single preference key, reading it fresh
 * on every call. Saving "A" then "B" stores ",A,B", and clearing "A" then leaves ",B". Every
 * lookup is a substring test on that string.
 */
package com.valsaro.libvivocar

import android.util.Log

import cn.valsaro.tools.manager.SPManager

/**
 * 管理多个绑定车机 mac
 * */
object VivoSpManager {
    private var sp = SPManager.getPreference("valsaro_vivo_car", true)

    /**
     * 存储可用的车机
     * */
    @Synchronized
    fun saveAvailableCarMac(mac: String) {
        var info = getAllMacInfo()
        // A mac already present is not appended again, so repeated saves leave the value
        // unchanged.
        if (!info.contains(mac)) {
            info = "$info,$mac"
            sp.put(KEY_AVAILABLE_CAR_MAC, info)
        }
        Log.d("Nora-Device", "saveAvailableCarUUID=$mac == $info")
    }

    fun clearAvailableCarMac(mac: String) {
        var info = getAllMacInfo()
        if (info.contains(mac)) {
            info = info.replace(",$mac", "")
        }

        sp.put(KEY_AVAILABLE_CAR_MAC, info)

        Log.d("Nora-Device", "clearAvailableCarMac=$mac  info: $info")
    }

    fun getAllMacInfo(): String {
        return sp[KEY_AVAILABLE_CAR_MAC, ""] as String
    }

    fun isContainsMac(mac:String): Boolean{
        val info = getAllMacInfo()
        return info.contains(mac)
    }

    fun clearAllMacInfo() {
        sp.remove(KEY_AVAILABLE_CAR_MAC)
    }

    /**
     * true:已保存可用的车机 mac
     * false:未保存
     * */
    fun isCarAvailable() : Boolean{
        val info = getAllMacInfo()
        // True from the first save until every saved mac is cleared or clearAllMacInfo runs.
        return info.isNotEmpty()
    }
}
