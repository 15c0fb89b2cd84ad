/*
 * Decides whether a group counts as an administrator of a device model.
 */
package cn.valsaro.device

import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.nbbluetooth.DeviceModel

fun DeviceModel.isAdmin(groupId: String, sn: String? = null): Boolean {
    if (this is DynamicDevice.DynamicDeviceModel) {
        // The list is split on commas and matched exactly, so "a,b" matches groupId "b" but "a, b"
        // does not.
        val administrator = config.administrator?.split(",")
        return administrator?.contains(groupId) ?: false
    }

    return false
}
