/*
 * Resolves the e-bike server host from the provider, passing "ebike" when NBAppConfig.isDomestic()
 * is true and "os_ebike" otherwise.
 */
package cn.valsaro.device

import cn.valsaro.commonlibs.base.NBAppConfig

class EbikeServerHostFetcher(private val provider: DeviceProviderImpl) {
    suspend fun fetch(): String? {
        val deviceType = if (NBAppConfig.isDomestic()) {
            "ebike"
        } else {
            "os_ebike"
        }
        return provider.getServerHost(deviceType)
    }
}
