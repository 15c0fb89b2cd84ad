package cn.valsaro.device.util

/**
 * 密码框输入完成的 Event
 */
class PwdFinishEvent : IDeviceEvent
