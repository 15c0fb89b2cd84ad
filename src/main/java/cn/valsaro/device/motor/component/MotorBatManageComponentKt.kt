/*
 * Keeps one battery type per device in a single process-wide map, keyed by the bean's wnumber or
 * the device's sn. A null key makes the setter do nothing.
 */
@file:JvmName("MotorBatManageComponentKt")

package cn.valsaro.device.motor.component

import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.motor.MotorDevice

const val BATTERY_TYPE_LI = 1
const val BATTERY_TYPE_BFG = 2

private val batteryTypeMap = HashMap<String, Int?>()
var DeviceBean.batteryType: Int?
    get() = batteryTypeMap[wnumber]
    set(value) {
        wnumber?.let { batteryTypeMap[it] = value }
    }

var MotorDevice.batteryType: Int?
    get() = batteryTypeMap[sn]
    set(value) {
        sn?.let { batteryTypeMap[it] = value }
    }
