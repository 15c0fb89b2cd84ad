package cn.valsaro.device.util

/**
 * 设备页相关的事件
 */
interface IDeviceEvent
