/*
 * Looks up the account UID and passes it with DeviceManager.mAuthDeviceList to
 * TopGuideConfigRepository.fetchAndCacheEntranceConfigs.
 */
package cn.valsaro.device

import cn.valsaro.device.topguide.TopGuideConfigRepository

suspend fun authDeviceSuccessFetch() {
    val uid = DeviceManager.accountProvider.getUID()
    TopGuideConfigRepository.fetchAndCacheEntranceConfigs(uid, DeviceManager.mAuthDeviceList)
}
