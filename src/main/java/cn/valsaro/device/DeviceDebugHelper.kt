/*
 * Reads development and debug switches for the device module. Most flags go through
 * optDeviceConfigBool, which accepts only the exact text "true" or "false" from
 * optDeviceDebugConfig and otherwise returns the given default. Other flags come from
 * getNaviDebugSetting preferences, or from the "device" object of the app config JSON read by
 * getDeviceConfig. As written, optDeviceDebugConfig and getNaviDebugSetting both return null, so
 * the flags built on them yield their defaults or null. The exceptions are skipCheckBound and
 * debugSkipActive, which still follow NbDebug.enableSingleModule().
 */
package cn.valsaro.device

import android.content.SharedPreferences
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.library.nbdebug.NbDebug
import org.json.JSONObject

/**
 * 开发调试, 跳过绑定校验流程
 */
fun skipCheckBound() = optDeviceConfigBool("skip_check_bound", false) || NbDebug.enableSingleModule()

/**
 * 跳过激活流程
 */
fun debugSkipActive() = optDeviceConfigBool("skip_active", false) || NbDebug.enableSingleModule()


/**
 * Any exception, such as malformed config JSON, yields null. A missing config, a missing "device"
 * object or a missing key also yield null.
 */
fun getDeviceConfig(key: String): Any? {
    return try {
        val deviceConfigJson = NBAppConfig.getConfigJson()
        if (deviceConfigJson != null) {
            val config = JSONObject(deviceConfigJson)
            config.optJSONObject("device")?.opt(key)
        } else {
            null
        }
    } catch (e: Exception) {
        null
    }
}

fun optDeviceConfigBool(key: String, def: Boolean): Boolean {
    // toBooleanStrictOrNull is case-sensitive: "true" and "false" parse, while "TRUE", "1" or
    // "yes" fall back to def.
    return optDeviceDebugConfig(key)?.toString()?.toBooleanStrictOrNull() ?: def
}

/**
 * 导航是否开始录屏
 */
fun naviScreenCapture() = optDeviceConfigBool("navi_screen_capture", false)

/**
 * 指定的wifi, 用于开发调试, 固定连接wifi
 */
fun naviDebugWifi(): String? {
    // An empty string comes back when the preference key is absent; null comes back only when
    // there is no preferences object.
    return getNaviDebugSetting()?.getString("navi_debug_wifi", "")
}

/**
 * 是否跳过license, 开发调试
 */
fun skipLicense() = optDeviceConfigBool("skip_license", false)

/**
 * 指定设备ID, 开发调试
 */
fun optNaviDebugDeviceId(): String? = optDeviceDebugConfig("deviceId")?.toString()

/**
 * 指定终端ID, 开发调试
 */
fun optNaviDebugTerminalId(): String? = optDeviceDebugConfig("terminalId")?.toString()

/**
 * 指定License, 开发调试
 */
fun optNaviDebugLicense(): String? = optDeviceDebugConfig("license")?.toString()

/**
 * IoT WiFi 升级 - 升级服务IP, 开发调试
 */
fun wifiUpdateIp(): String? = optDeviceDebugConfig("update_ip")?.toString()

/**
 * IoT WiFi 升级 - 升级服务端口, 开发调试
 */
fun wifiUpdatePort(): Int? = optDeviceDebugConfig("update_port")?.toString()?.toIntOrNull()

/**
 * IoT WiFi 升级 - 数据加密, 开发调试
 */
fun wifiUpdateEncrypt() = optDeviceConfigBool("wifi_update_encrypt", false)

/**
 * IoT WiFi 升级 - 使用蓝牙协议, 开发调试
 */
fun wifiUpdateUseBleProtocol() = optDeviceConfigBool("wifi_update_use_bt_protocol", true)

/**
 * 保存蓝牙DEBUG信息
 */
fun saveBtLog() = optDeviceConfigBool("save_bt_log", false)

/**
 * 启用小地图开关【DEBUG】
 */
fun showMiniMap() = optDeviceConfigBool("show_mini_map", false)

/**
 * 显示红绿灯开关
 */
fun showTrafficLight(): Boolean? = try {
    // Unlike the other flags, this reads the app config and returns null rather than false when
    // the value is unset or not strict boolean text, so an unset value stays distinct from false.
    getDeviceConfig("show_traffic_light")?.toString()?.toBooleanStrictOrNull()
} catch (e: Exception) {
    null
}

/**
 * 是否使用导航单屏调试
 */
fun naviDebug() = getNaviDebugSetting()?.getBoolean("single_tft", false) ?: false

/**
 * 调试设备设置, 是否使用蓝牙协议通信
 */
fun naviWithBle(): Boolean {
    // The result defaults to true both when the key is absent and when there is no settings
    // object.
    return getNaviDebugSetting()?.getBoolean("navi_with_ble", true) ?: true
}

/**
 * 是否开启KCP连接
 */
fun kcpEnable() = getNaviDebugSetting()?.getBoolean("kcp_enable", false) ?: false

/**
 * 调试设备配置文件
 */
fun debugNaviConfigAssetName(): String {
    // Falls back to the bundled asset path when no setting is stored.
    return getNaviDebugSetting()?.getString("navi_config", null)
        ?: "debug_navi_config/7_inches_config_h264.json"
}

/**
 * 调试设备配置, 使用车辆型号
 */
fun debugConfigVehicleType(): Int? =
    optDeviceDebugConfig("debug_config_vehicle_type")?.toString()?.toIntOrNull()

/**
 * 仪表调试
 */
fun debugDashboard() = optDeviceConfigBool("debugDashboard", false)

private fun getNaviDebugSetting(): SharedPreferences? {
    return null
}

/**
 * The optNaviDebug and wifiUpdate getters and every optDeviceConfigBool flag read through here.
 * Callers convert the result with toString before parsing, so a number or a text value is accepted
 * alike.
 */
fun optDeviceDebugConfig(key: String): Any? {
    return null
}
