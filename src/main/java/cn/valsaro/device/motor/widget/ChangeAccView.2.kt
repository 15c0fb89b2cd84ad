package cn.valsaro.device.motor.widget

/**
 * Private to this file, so other files cannot log under it.
 */
private const val TAG = "ChangeAcc"
