/*
 * Tries the engine change over Bluetooth and maps the result code to a nullable error; the network
 * path is used only when the device is not connected.
 */
package cn.valsaro.device.motor

import android.content.Context
import cn.valsaro.device.R
import cn.valsaro.device.bean.DeviceBean

internal suspend fun changeEngineWithFallback(
    bean: DeviceBean,
    lock: Boolean,
    cmd: String,
    context: Context,
    callback: (Int) -> Unit
): Throwable? {
    return when (changeEngineByBt(bean, lock, cmd)) {
        1 -> null
        3 ->
            MotorDevice.Companion.BatteryOfflineFailed(context.getString(R.string.main_battery_offline))
        2 ->
            MotorDevice.changeEngineByNet(context, bean, lock, callback)
        else -> MotorDevice.Companion.BtOperationFailed()
    }
}
