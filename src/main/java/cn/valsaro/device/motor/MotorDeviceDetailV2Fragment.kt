package cn.valsaro.device.motor

/**
 * Private to this file, so other files cannot use this tag.
 */
private const val TAG = "MotorDeviceDetailV2Fragment"
