@file:JvmName("BusinessModuleKt")

package cn.valsaro.react.modules

/**
 * Log tag shared by files in this package within the module.
 */
internal const val TAG = "BusinessModule"
