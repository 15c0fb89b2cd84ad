package cn.valsaro.react.modules

/**
 * Log tag visible only inside this file; each module file has its own.
 */
private const val TAG = "BusinessModule"
