/*
 * Copies the host reported by a device model into the authorization info, changing info in place
 * each time update is called.
 */
package cn.valsaro.device

import cn.valsaro.commonlibs.route.AuthDeviceInfo
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.nbbluetooth.DeviceModel

// 授权host回填
class AuthHostUpdater(
    private val info: AuthDeviceInfo,
    private val model: DeviceModel,
) {
    suspend fun update() {
        // Precondition: model must be a DynamicDeviceModel, otherwise this cast throws
        // ClassCastException and info.host is left unchanged.
        val dynamicModel = model as DynamicDevice.DynamicDeviceModel
        info.host = dynamicModel.getHost()
    }
}
