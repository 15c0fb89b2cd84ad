/*
 * Sends the open-trunk command to a connected device and reports success without waiting for any
 * reply.
 */
package cn.valsaro.device.motor

import cn.valsaro.device.bean.DeviceBean

internal suspend fun openTrunkByBt(bean: DeviceBean, callback: (Boolean, Throwable?) -> Unit) {
    MotorDevice.getDevice(bean)
        ?.apply{
            sendOpenTrunkCommand()
                callback(true, null)
        } ?: callback(false,Throwable("服务未连接"))
}
