/*
 * Looks up a device by serial number and loads its named blackbox config or a dynamic string
 * through DynamicConfigManager. Also builds the export directory and the CSV file name.
 */
package cn.valsaro.device.balance.blackbox

import java.io.File
import android.content.Context

import cn.valsaro.device.DeviceManager
import cn.valsaro.device.dynamic.config
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.tools.util.FileUtils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Returns null when the config name or serial is missing, when no device matches the serial, or
 * when that device has no config.
 */
suspend fun getBlackboxReadConfig(sn: String?, configName: String?): BlackboxReadConfig? {
    configName ?: return null
    sn ?: return null
    return DynamicConfigManager.getInstance().let {
        DeviceManager.getDeviceBeanWithSn(sn)?.run {
            config?.let { config ->
                it.loadDeviceConfigWithName(config, configName, wnumber, BlackboxReadConfig::class.java)
            }
        }
    }
}

/**
 * A null serial yields an empty string, but an unknown device yields null.
 */
fun getStringFromDynamic(sn: String?, key: String?): String? {
    sn ?: return ""
    return DynamicConfigManager.getInstance().run {
        DeviceManager.getDeviceBeanWithSn(sn)?.run {
            getString(vehicleType, key)
        }
    }
}

fun getBlackboxDataDir(context: Context): String {
    val dir = context.getExternalFilesDir(null)?.absolutePath + "/Valsaro/device/BlackBox/"
    // Creates the directory if it is missing, so callers can write into the returned path right
    // away.
    FileUtils.isDirExistOrCreate(File(dir))
    return dir
}

fun getBlackboxDataFileName(sn: String?): String {
    val s = SimpleDateFormat(
        "yyyy-MM-dd-HH-mm-ss",
        Locale.getDefault()
    ).format(Date(System.currentTimeMillis()))
    // Slashes become dashes so the serial cannot add path segments; for example, "A/B" becomes
    // "A-B_BlackData_<timestamp>.csv".
    return sn?.replace("/", "-") + "_BlackData_${s}.csv"
}
