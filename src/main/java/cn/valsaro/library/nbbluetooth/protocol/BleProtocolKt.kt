@file:JvmName("BleProtocolKt")

package cn.valsaro.library.nbbluetooth.protocol

/**
 * 未加密
 */
const val VERSION_NO_CRYPTO = 0

/**
 * MI 加密
 */
const val VERSION_MI_CRYPTO = 1

/**
 * 加密
 */
const val VERSION_CRYPTO = 2
