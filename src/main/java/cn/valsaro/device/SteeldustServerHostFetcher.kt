/*
 * Resolves the steeldust server host from the provider, passing "steeldust" when
 * NBAppConfig.isDomestic() is true and "os_steeldust" otherwise.
 */
package cn.valsaro.device

import cn.valsaro.commonlibs.base.NBAppConfig

class SteeldustServerHostFetcher(private val provider: DeviceProviderImpl) {
    suspend fun fetch(): String? {
        val deviceType = if (NBAppConfig.isDomestic()) {
            "steeldust"
        } else {
            "os_steeldust"
        }
        return provider.getServerHost(deviceType)
    }
}
