/*
 * Resolves a device asset's path from its serial number, returning null when no device bean
 * matches, otherwise looking it up by vehicle type.
 */
@file:JvmName("DynamicAssetsHelperKt")

package cn.valsaro.device.helper

import cn.valsaro.device.DeviceManager
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager

suspend fun getDynamicAssetsPath(sn: String, assetResName: String): String? {
    val deviceBean = DeviceManager.getDeviceBeanWithSn(sn) ?: return null
    return DynamicConfigManager.getInstance().getAssetPath(deviceBean.vehicleType, assetResName)
}
