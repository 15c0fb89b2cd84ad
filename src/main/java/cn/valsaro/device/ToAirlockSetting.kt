/*
 * Runs an airlock check and handles the card click, but only when the current device connection,
 * or rnAuthDevice as a fallback, is a MotorDevice.
 */
package cn.valsaro.device

import cn.valsaro.commonlibs.base.BaseApplication
import cn.valsaro.device.motor.MotorDevice
import cn.valsaro.device.motor.beacon.AirlockInspector

suspend fun DeviceProviderImpl.toAirlockSettingBody() {
    val bleDevice = DeviceManager.getCurrentDeviceBean()?.connectedDevice ?: DeviceManager.rnAuthDevice
    if (bleDevice is MotorDevice) AirlockInspector(BaseApplication.getAppContext())
        .startCheck(bleDevice, false)
        .handleCardClick()
}
