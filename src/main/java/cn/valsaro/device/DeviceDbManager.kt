package cn.valsaro.device

import cn.valsaro.device.db.DeviceDbHelper

/**
 * Keeps the device table in step with the signed-in user's device list.
 */
object DeviceDbManager {

    /** Writes every device of the current list into the device table (insert or update by mac). */
    fun cacheDeviceInfo() {
        val dbHelper = DeviceDbHelper.getInstance()
        DeviceManager.deviceList.forEach { dbHelper.insertOrUpdate(it) }
    }
}
