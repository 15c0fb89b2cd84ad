package cn.valsaro.device.analyse

/**
 * Top-level private constants are visible only within this file.
 */
private const val DEF_CODE = "60"
private const val CONFIG_NAME = "device_info_report"
private const val TAG = "DeviceInfoReporter"
private const val DEF_V = 1
