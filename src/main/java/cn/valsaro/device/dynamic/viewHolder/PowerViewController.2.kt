package cn.valsaro.device.dynamic.viewHolder

import cn.valsaro.device.DeviceManager

fun setMaxSpeed(deviceTag: String, speed: Float) {
    // Stored per deviceTag, so each device keeps its own maximum.
    DeviceManager.getSP().put("${deviceTag}_max_speed", speed)
}

fun getMaxSpeed(deviceTag: String): Float {
    // Falls back to 25 when nothing has been stored.
    return DeviceManager.getSP().get("${deviceTag}_max_speed", 25f)
}
