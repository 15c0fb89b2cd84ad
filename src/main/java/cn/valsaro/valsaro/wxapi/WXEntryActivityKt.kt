/*
 * Declares a log tag that only this file can see.
 */
@file:JvmName("WXEntryActivityKt")

package cn.valsaro.valsaro.wxapi

private const val TAG = "WXEntryActivity"
