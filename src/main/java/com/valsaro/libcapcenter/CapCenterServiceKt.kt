/*
 * Log tag for CapCenterService's debug and error logging.
 */
@file:JvmName("CapCenterServiceKt")

package com.valsaro.libcapcenter

internal const val TAG = "CapCenterService"
