package cn.valsaro.device

/**
 * Log tag for this file; the private top-level constant is not visible from other files.
 */
private const val TAG = "MyDeviceListActivity"
