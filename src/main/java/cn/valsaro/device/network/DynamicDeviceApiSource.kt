/*
 * Creates and caches one ApiServiceSource per vehicle type, each built from the host and test host
 * in that type's dynamic device config. The suspend getInstance runs on the IO dispatcher under a
 * mutex, so concurrent callers never race on the map. The two-argument getInstance builds a new,
 * uncached source from any ServerRegion.
 */
package cn.valsaro.device.network

import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.lib.network.core.ApiServiceSource
import cn.valsaro.lib.network.core.RetrofitStrategy
import cn.valsaro.lib.network.core.ServerRegion
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class DynamicDeviceApiSource constructor(val strategy: RetrofitStrategy, private val vehicleType: Int) :
    ApiServiceSource<DynamicDeviceApiServiceImpl>(DynamicDeviceApiServiceImpl::class.java, strategy) {

    companion object {

        /**
         * Keyed by vehicle type and touched only while apiSourceMapLock is held, because HashMap
         * is not safe for concurrent IO threads. Values may be null.
         */
        private val apiSourceMap = HashMap<Int, DynamicDeviceApiSource?>()
        private val apiSourceMapLock = Mutex()

        suspend fun getInstance(vehicleType: Int): DynamicDeviceApiSource? =
            withContext(Dispatchers.IO) { apiSourceMapLock.withLock {
                var apiSource = apiSourceMap[vehicleType]
                // Only a non-null entry counts as a hit. A stored null, such as for a type with no
                // config, leads to the config being looked up again.
                if (apiSource != null) {
                    return@withContext apiSource
                }

                // With no config for this type, `also` stores null under the key before the null
                // is returned.
                val deviceConfig = DynamicConfigManager.getInstance()
                    .getDeviceConfigWithServerId(vehicleType) ?: return@withContext null.also {
                    apiSourceMap[vehicleType] = it
                }
                val hostConfig = deviceConfig.getHostConfig()
                apiSource = if (hostConfig != null) {
                    // Both URLs come from the config's host settings, and the client receives
                    // NBAppConfig.isTestServer alongside them.
                    getInstance(object : ServerRegion {
                        override fun getName(): String {
                            return ""
                        }

                        override fun getTestUrl(): String {
                            return hostConfig.testHost
                        }

                        override fun getFormalUrl(): String {
                            return hostConfig.host
                        }
                    }, vehicleType)
                } else {
                    null
                }

                apiSourceMap[vehicleType] = apiSource
                apiSource
            } }

        fun getInstance(
            serverRegion: ServerRegion,
            vehicleType: Int
        ): DynamicDeviceApiSource {
            // Each call makes a new client and source; only the suspend overload caches.
            return DynamicDeviceApiSource(
                DynamicDeviceHttpClient(
                    serverRegion,
                    NBAppConfig.isTestServer
                ), vehicleType
            )
        }
    }
}
