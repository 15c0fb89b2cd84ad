@file:JvmName("NBBleSenderKt")

package cn.valsaro.mapcapture

/**
 * Log tag used by NBBleSender; being internal, it is visible package-wide.
 */
internal const val TAG = "NBBleSender"
