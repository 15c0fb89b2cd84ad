/*
 * Sets the JVM class name for this file, which holds one private log tag.
 */
@file:JvmName("UsbCarLinkLauncherActivityKt")

package cn.valsaro.device.sps

private const val TAG = "UsbCarLinkLauncherAct"
