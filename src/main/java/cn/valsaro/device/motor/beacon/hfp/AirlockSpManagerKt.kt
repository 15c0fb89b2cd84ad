/*
 * Holds the preference file name and the key names and prefixes that AirlockSpManager combines
 * into cache keys.
 */
@file:JvmName("AirlockSpManagerKt")

package cn.valsaro.device.motor.beacon.hfp

const val SP_KEY_AIRLOCK_PAIR_ALERT_IN_MOTOR_DETAIL = "SP_KEY_AIRLOCK_PAIR_ALERT_IN_MOTOR_DETAIL"

// 按 sn 缓存配对设备蓝牙 mac 的 key 前缀
const val SP_KEY_AIRLOCK_PAIR_DEVICE_BT_MAC_PREFIX = "SP_KEY_AIRLOCK_PAIR_DEVICE_BT_MAC_PREFIX"
const val PAIR_INFO_CACHE_SP_KEY_PREFIX = "valsaro"
val AIRLOCK_2 = "AIRLOCK_NEW_SHARE_PREFERENCE_PROFILE"
