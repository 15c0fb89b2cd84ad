/*
 * Shared string constants: a data key and two lock-change action names.
 */
@file:JvmName("DevicePushParserKt")

package cn.valsaro.device

internal const val ACTION_DATA = "data"
internal const val ACTION_SPS_LOCK_CHANGED = "action_sps_lock_changed"
internal const val ACTION_MOTOR_LOCK_CHANGED = "action_motor_lock_changed"
