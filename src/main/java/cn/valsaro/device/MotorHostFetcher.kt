/*
 * Returns the motor API strategy's base URL for the vehicle type, or null when the source or
 * strategy is null.
 */
package cn.valsaro.device

import cn.valsaro.device.motor.network.MotorApiSource

class MotorHostFetcher(private val vehicleType: Int) {
    suspend fun fetch(): String? {
        return MotorApiSource.getInstance(vehicleType)?.strategy?.baseUrl
    }
}
