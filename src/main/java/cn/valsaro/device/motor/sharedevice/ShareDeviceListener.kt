/*
 * Callbacks for when a share flow starts and ends; the end carries a device or null.
 */
package cn.valsaro.device.motor.sharedevice

import cn.valsaro.device.bean.DeviceBean

interface ShareDeviceListener {
    fun onEnterProcess()
    fun onProcessComplete(deviceBean: DeviceBean?)
}
