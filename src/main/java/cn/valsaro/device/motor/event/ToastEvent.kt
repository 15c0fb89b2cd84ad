/*
 * Device event carrying a message text and a display duration.
 */
package cn.valsaro.device.motor.event

import cn.valsaro.device.util.IDeviceEvent

class ToastEvent(val msg: String, val duration: Long) : IDeviceEvent
