/*
 * Returns the base URL of the dynamic-device API strategy for the vehicle type, or null when
 * either the source or its strategy is null.
 */
package cn.valsaro.device

import cn.valsaro.device.network.DynamicDeviceApiSource

class DynamicHostFetcher(private val vehicleType: Int) {
    suspend fun fetch(): String? {
        return DynamicDeviceApiSource.getInstance(vehicleType)?.strategy?.baseUrl
    }
}
