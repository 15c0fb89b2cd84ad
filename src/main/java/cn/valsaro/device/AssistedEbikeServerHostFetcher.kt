/*
 * Resolves the assisted e-bike server host by choosing a device type string from
 * NBAppConfig.isDomestic() and asking the provider for that type's host.
 */
package cn.valsaro.device

import cn.valsaro.commonlibs.base.NBAppConfig

class AssistedEbikeServerHostFetcher(private val provider: DeviceProviderImpl) {
    suspend fun fetch(): String? {
        val deviceType = if (NBAppConfig.isDomestic()) {
            "assisted_ebike"
        } else {
            "assisted_ebike_os"
        }
        return provider.getServerHost(deviceType)
    }
}
