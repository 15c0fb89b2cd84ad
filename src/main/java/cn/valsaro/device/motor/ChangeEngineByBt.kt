package cn.valsaro.device.motor

import cn.valsaro.device.bean.DeviceBean

// Returns 2 if the device is not connected, 3 if the main battery is offline,
// 1 if the engine state changed, 0 if it stayed unchanged after all retries.
internal suspend fun changeEngineByBt(bean: DeviceBean, lock: Boolean, cmd: String): Int {
    val device = MotorDevice.getDevice(bean)
        ?: return 2
    if (!device.isMainBatteryPlugin()) {
        return 3
    }
    device.changeEngine(lock, cmd)
    var retryCount = 0
    var unchanged = device.startEngineEnable() == lock
    while (unchanged) {
        Thread.sleep(500)
        // With getAccRetryCount() of 3, this sleeps at most 4 times (2 s) and re-reads the state 3
        // times.
        if (retryCount++ >= MotorDevice.accRetryCount) {
            break
        }
        unchanged = device.startEngineEnable() == lock
    }
    return if (unchanged) 0 else 1
}
