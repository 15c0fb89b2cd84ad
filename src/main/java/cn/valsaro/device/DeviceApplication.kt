package cn.valsaro.device

/**
 * Private log tag, visible only inside this file.
 */
private const val TAG = "DeviceApplication"
