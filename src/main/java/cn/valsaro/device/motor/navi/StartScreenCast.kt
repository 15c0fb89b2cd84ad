/*
 * Decides whether to send the navigation start command to the device, and returns true whenever
 * the command is skipped.
 */
package cn.valsaro.device.motor.navi

import cn.valsaro.device.motor.MotorDevice
import cn.valsaro.device.naviDebug
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice

internal
suspend fun startScreenCast(
    device: NbBluetoothDevice,
    type: ScreenCastType,
    cmdResponse: (() -> Unit)?
): Boolean {
    // 如果设备不支持设置命令，直接返回true
    if (!(device as DynamicDevice).hasCommand("setNaviStart")) {
        return true
    }

    // 判断设备，如果不支持断电开启导航
    if (DashNaviDataMessenger.startNaviEnableWhenPowerOff(device).not()) {
        // Without power-off support, a MotorDevice gets the command only when startEngineEnable()
        // is exactly true; false or null returns true with nothing sent. Other device types go
        // straight on.
        if (device is MotorDevice) {
            val enable = device.startEngineEnable()
            if (enable == true) {
                return invokeSuspendStart(device, type, cmdResponse)
            }

            return true
        } else {
            return invokeSuspendStart(device, type, cmdResponse)
        }
    }

    // Devices that may start navigation with power off send directly.
    return invokeSuspendStart(device, type, cmdResponse)

}

private suspend fun invokeSuspendStart(
    device: NbBluetoothDevice,
    type: ScreenCastType,
    cmdResponse: (() -> Unit)?
): Boolean {
    // 导航调试模式下跳过命令发送，直接返回成功
    if (naviDebug()) {
        return true
    }
    return DashNaviDataMessenger.start(device, type, cmdResponse)
}
