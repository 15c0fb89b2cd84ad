/*
 * Asks the authorized device to clear all its keys, but only when it is a DynamicDevice that
 * supports that command.
 */
package cn.valsaro.device

import cn.valsaro.library.bluetooth.dynamic.DynamicDevice

internal fun clearRnAuthDeviceKeys() {
    with(DeviceManager.rnAuthDevice) {
        if (this is DynamicDevice && hasCommand("clearAllKeys")) {
            this.sendCommand("clearAllKeys")
        }
    }
}
