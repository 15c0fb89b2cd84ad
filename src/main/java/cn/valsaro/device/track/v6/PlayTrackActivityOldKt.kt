/*
 * Declares a file-private request code of 1 under the JVM class name PlayTrackActivityOldKt.
 */
@file:JvmName("PlayTrackActivityOldKt")

package cn.valsaro.device.track.v6

private const val SCREEN_RECORD_REQUEST_CODE = 1
