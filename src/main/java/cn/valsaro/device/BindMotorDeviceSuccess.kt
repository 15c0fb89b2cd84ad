/*
 * After a motor device is bound, fetches a check code for the authorized device's serial number
 * and hands the returned secret to the device's setUnlockPassword with 0 as the first argument.
 * Any missing prerequisite ends the function silently.
 */
package cn.valsaro.device

import cn.valsaro.commonlibs.nbnet.NbSubscriber
import cn.valsaro.commonlibs.rx.NBSchedulers
import cn.valsaro.device.motor.MotorDevice
import cn.valsaro.device.motor.bean.CheckCodeBean
import cn.valsaro.device.motor.network.MotorApiSource

internal suspend fun bindMotorDeviceSuccess() {
    val device = DeviceManager.rnAuthDevice ?: return
    // A null model or id counts as 0, so any non-positive id returns here, which also guarantees
    // deviceModel is non-null at the !! below.
    if ((device.deviceModel?.id ?: 0) <= 0) {
        return
    }
    val sn = device.sn
    if (sn.isNullOrEmpty()) {
        return
    }
    val source = MotorApiSource.getInstance(device.deviceModel!!.id)?:return
    source.getCheckCode(sn)
        ?.compose(NBSchedulers.IOToMainThreadSchedulers())
        ?.subscribe(object : NbSubscriber<CheckCodeBean>() {
            override fun onSuccess(desc: String, t: CheckCodeBean) {
                val password = t.secret
                // The secret is applied only for a MotorDevice with a non-null secret; otherwise
                // the response is dropped.
                if (device is MotorDevice && password != null) {
                    device.setUnlockPassword(0, password)
                }
            }

        })
}
