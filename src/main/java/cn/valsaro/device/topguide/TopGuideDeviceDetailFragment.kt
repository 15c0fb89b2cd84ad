package cn.valsaro.device.topguide

import android.util.Log
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.topguide.bean.TopGuideTabConfig
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import java.util.Locale

/**
 * True only when the server model is MOTOR or ASSISTED_EBIKE, the app is not overseas, and the tab
 * config enables top guide. A null device, config or model gives false.
 */
fun isUseTopGuideMode(deviceBean: DeviceBean?): Boolean {
    if (deviceBean == null) return false
    val deviceDynamicConfig = DynamicConfigManager.getInstance()
        .getDeviceConfigWithServerId(deviceBean.vehicleType)
    // Locale.ENGLISH keeps the uppercase result independent of the device language.
    val isTargetDynamicDeviceModels = deviceDynamicConfig?.modelIgnoreCase?.uppercase(Locale.ENGLISH)
        ?.let { it == "MOTOR" || it == "ASSISTED_EBIKE" } ?: false
    val topGuideTabConfig: TopGuideTabConfig? = TopGuideConfigRepository.getTopGuideTabConfig(deviceBean.wnumber)
    val isHasTopGuide = topGuideTabConfig?.isHasTopGuide ?: false
    Log.d("TopGuideTabConfig", "isUseTopGuideMode: " +
            "(!NBAppConfig.isOverseas:${!NBAppConfig.isOverseas()}, " +
            "isHasTopGuide:$isHasTopGuide, " +
            "isTargetDynamicDeviceModels:$isTargetDynamicDeviceModels, " +
            "topGuideTabConfig:$topGuideTabConfig)")
    return isTargetDynamicDeviceModels && !NBAppConfig.isOverseas() && isHasTopGuide
}

const val EVENT_CAMERA_STATUS = "event_camera_status"

const val EVENT_SEGWAY_BG_UPDATE = "event_segway_bg_update"

const val EVENT_NEW_RESOURCE_SIZE_LOAD = "event_new_resource_size_load"

const val EVENT_TOP_GUIDE_ALPHA_CHANGED = "event_top_guide_offset_changed"

const val EVENT_TOP_GUIDE_JUMP = "event_top_guide_jump"

const val EVENT_BATTERY_LOW_STATE = "event_battery_low_state"

const val EVENT_TIRE_PRESSURE_STATE_EVENT = "event_tire_pressure_state_event"
