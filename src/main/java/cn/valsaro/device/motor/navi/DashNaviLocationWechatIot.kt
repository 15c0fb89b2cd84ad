/*
 * Queries WeChat IoT bind status only when enabled and wnumber is non-null.
 */
package cn.valsaro.device.motor.navi

import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.dynamic.isShowWechatIot
import cn.valsaro.device.iot.IotClient

/**
设备支持微信IoT时查询绑定状态
**/
suspend fun DashNaviLocationActivity.wechatIot(deviceBean: DeviceBean) {
    if (deviceBean.isShowWechatIot()) {
        // Passing a null callback leaves the result unhandled here.
        deviceBean.wnumber?.let { IotClient.queryBindStatus(it, callback = null) }
    }
}
