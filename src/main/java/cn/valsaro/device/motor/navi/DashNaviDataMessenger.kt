package cn.valsaro.device.motor.navi

/**
 * Tag for logging in this file.
 */
private const val TAG = "DashNaviDataMessenger"
