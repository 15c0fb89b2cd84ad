/*
 * Chooses the detail fragment for a device: a top-guide fragment when the device uses top-guide
 * mode, otherwise one created by the model that matches the device's server config.
 */
package cn.valsaro.device.dynamic.detail

import androidx.fragment.app.Fragment

import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.dynamic.config.DynamicDeviceModels
import cn.valsaro.device.topguide.TopGuideConfigRepository
import cn.valsaro.device.topguide.TopGuideDeviceDetailFragment
import cn.valsaro.device.topguide.isUseTopGuideMode
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager

private const val TAG_CONNECT_CACHE_VIEW = "connectCacheView"

const val EVENT_DETAIL_RFRESH = "event_detail_refresh"

fun createDynamicDeviceDetailPage(deviceBean: DeviceBean):Fragment {
    val vehicleType = deviceBean.vehicleType
    // The model name is null when no config exists for this vehicle type, and findByName receives
    // it as is.
    val deviceConfig = DynamicConfigManager.getInstance().getDeviceConfigWithServerId(vehicleType)
    val modelName = deviceConfig?.modelIgnoreCase
    val deviceTabModel = DynamicDeviceModels.findByName(modelName)
    return deviceTabModel.createDetailUi(deviceBean)
}

/**
 * When top-guide mode is off, an exposure is still tracked with the tab's instrument type id, or
 * with 0 when no tab config exists, plus an empty list.
 */
private fun createTopGuideDeviceDetailPage(deviceBean:DeviceBean): Fragment? {
    return if (isUseTopGuideMode(deviceBean)) {
        TopGuideDeviceDetailFragment(deviceBean)
    } else {
        val topGuideTabConfig = TopGuideConfigRepository.getTopGuideTabConfig(deviceBean.wnumber)
        TopGuideConfigRepository.trackExpo(
            topGuideTabConfig?.instrumentTypeId ?: 0,
            emptyList()
        )
        null
    }
}

fun createDeviceDetailPage(deviceBean: DeviceBean):Fragment{
    val topGuide = createTopGuideDeviceDetailPage(deviceBean)
    if(topGuide!=null) return topGuide
    return createDynamicDeviceDetailPage(deviceBean)
}
