/*
 * IDeviceEvent holding a map from String keys to values of any type.
 */
package cn.valsaro.device.util

data class UpdateNimbleFwEvent(val map: Map<String, Any>) : IDeviceEvent
