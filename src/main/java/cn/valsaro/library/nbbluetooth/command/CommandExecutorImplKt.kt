/*
 * Default size in bytes of the executor's split buffer, used until the device MTU differs from it.
 */
@file:JvmName("CommandExecutorImplKt")

package cn.valsaro.library.nbbluetooth.command

internal const val MAX_BLE_SEND_LEN = 20
