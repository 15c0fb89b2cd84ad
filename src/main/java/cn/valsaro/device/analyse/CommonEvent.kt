/*
 * Sends vehicle analytics events through AnalyticsClient.track. Both functions build the same
 * five-field map from a DeviceBean and differ only in whether the event name is fixed or passed
 * in. A null device sends nothing.
 */
package cn.valsaro.device.analyse

import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.BaseEventKey
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.bean.DeviceBean

/**
 * Records a click on vehicle info under the fixed event name; use trackCustomEventName for any
 * other event.
 */
fun trackInfoClick(name: String, device: DeviceBean?) {
    device?.apply {
        val isCurrentOwnerDevice = DeviceManager.isCurrentOwnerDevice(device)
        // A missing wnumber is sent as an empty string. vehicleType goes through a string
        // template, so a null type is sent as the text "null". bluetooth_status only reflects
        // whether the bean holds a connectedDevice.
        AnalyticsClient.track(
            "veh_info_click", mapOf(
                "vehicle_sn" to (this.wnumber ?: ""),
                "vehicle_type" to "$vehicleType",
                "click_type" to name,
                "is_veh_owner" to BaseEventKey.boolToInt(isCurrentOwnerDevice),
                "bluetooth_status" to BaseEventKey.boolToInt(connectedDevice != null)
            )
        )
    }
}

/**
 * 页面常用事件标准上报
 * @param eventName
 * @param name 常用事件字段
 * @param device 业务当前设备返回
 * 上传平台公参, 常用字段, 常用事件名
 */
fun trackCustomEventName(eventName: String, name: String, device: DeviceBean?) {
    device?.apply {
        val isCurrentOwnerDevice = DeviceManager.isCurrentOwnerDevice(device)
        AnalyticsClient.track(
            eventName, mapOf(
                "vehicle_sn" to (this.wnumber ?: ""),
                "vehicle_type" to "$vehicleType",
                "click_type" to name,
                "is_veh_owner" to BaseEventKey.boolToInt(isCurrentOwnerDevice),
                "bluetooth_status" to BaseEventKey.boolToInt(connectedDevice != null)
            )
        )
    }
}
