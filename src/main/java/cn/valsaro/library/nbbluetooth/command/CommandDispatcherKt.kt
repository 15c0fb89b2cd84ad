/*
 * Names the tags that printLog checks before writing to the saved log.
 */
@file:JvmName("CommandDispatcherKt")

package cn.valsaro.library.nbbluetooth.command

internal val saveLogCmd = listOf("setNaviInfo")
