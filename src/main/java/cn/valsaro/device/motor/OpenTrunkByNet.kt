/*
 * Requests a network trunk opening for the device's wnumber, using the API source picked by
 * vehicle type and the current account UID, and relays the outcome through OpenTrunkObserver.
 */
package cn.valsaro.device.motor

import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.rx.NBSchedulers
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.motor.network.MotorApiSource

internal suspend fun openTrunkByNet(bean: DeviceBean, callback: (Boolean, Throwable?) -> Unit) {
    val sn = bean.wnumber
    MotorApiSource.getInstance(bean.vehicleType)?.let {
        val uid = (ProviderManager.getProvider("/account/provider/account") as AccountProvider).getUID()
        if (null != sn) {
            it.openTrunk(uid, sn).compose(NBSchedulers.IOToMainThreadSchedulers())
                .subscribe(OpenTrunkObserver(callback))
        }
    }
}
