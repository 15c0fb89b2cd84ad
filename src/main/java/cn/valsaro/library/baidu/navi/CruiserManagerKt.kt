/*
 * Declares only the log tag for the cruiser manager.
 */
@file:JvmName("CruiserManagerKt")

package cn.valsaro.library.baidu.navi

private const val TAG = "CruiserManager"
