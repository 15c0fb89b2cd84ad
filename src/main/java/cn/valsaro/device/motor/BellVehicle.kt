/*
 * Sends a bell request for the device's wnumber through the API source chosen by its vehicle type,
 * using the current account UID, and relays the result through BellObserver.
 */
package cn.valsaro.device.motor

import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.rx.NBSchedulers
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.motor.network.MotorApiSource

internal suspend fun bellVehicle(bean: DeviceBean, callback: (Boolean, Throwable?) -> Unit) {
    val sn = bean.wnumber
    MotorApiSource.getInstance(bean.vehicleType)?.let {
        val uid = (ProviderManager.getProvider("/account/provider/account") as AccountProvider).getUID()
        if (null != sn) {
            it.bellVehicle(uid, sn).compose(NBSchedulers.IOToMainThreadSchedulers())
                .subscribe(BellObserver(callback))
        } else {
            // A missing wnumber and a missing API source both report failure with no error
            // attached.
            callback(false, null)
        }
    } ?: callback(false, null)
}
