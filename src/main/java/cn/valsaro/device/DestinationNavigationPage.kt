/*
 * Opens destination navigation for the device by passing its vehicle type and wnumber to
 * toNaviLocation, forwarding each result to the optional callback.
 */
package cn.valsaro.device

import androidx.fragment.app.FragmentActivity

import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.dynamic.viewHolder.toNaviLocation

/**
 * 目的地导航页
 */
suspend fun destinationNavigationPage(activity: FragmentActivity, deviceInfo: DeviceBean, callback: ((Any) -> Unit)?) {
    // A null wnumber throws here, before navigation starts.
    toNaviLocation(
        activity,
        deviceInfo.vehicleType,
        deviceInfo.wnumber!!,
        false,
        false
    ) {
        callback?.invoke(it)
    }
}
