/*
 * File-private message code and log tag, visible only within this file.
 */
@file:JvmName("WifiFirmwareUpdaterKt")

package cn.valsaro.library.nbbluetooth.firmware

private const val MSG_TIMEOUT = 100
private const val TAG = "WifiFirmwareUpdater"
