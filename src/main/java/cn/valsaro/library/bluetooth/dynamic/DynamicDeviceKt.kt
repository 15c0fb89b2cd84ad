/*
 * Gives this file a fixed JVM class name and a file-private log tag.
 */
@file:JvmName("DynamicDeviceKt")

package cn.valsaro.library.bluetooth.dynamic

private const val TAG = "DynamicDevice"
