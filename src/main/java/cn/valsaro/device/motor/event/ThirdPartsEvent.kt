/*
 * Device event with no data, distinguished only by its type.
 */
package cn.valsaro.device.motor.event

import cn.valsaro.device.util.IDeviceEvent

class ThirdPartsEvent() : IDeviceEvent
