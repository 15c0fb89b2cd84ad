/*
 * Response codes shared by the motor network calls.
 */
@file:JvmName("MotorResponseCodeKt")

package cn.valsaro.device.motor.network

/**
 * SUCCESS and BIND_BY_OTHER are Ints while the other codes are Strings, so compare each against a
 * value of matching type.
 */
const val SUCCESS =  1
const val ERROR_DATA_INVALID = "190003"
const val FAMILY_ACCOUNT_DELETE = "621207"
const val FAMILY_ACCOUNT_NOT_EXIST = "621204"

// 设备已被其他用户绑定
const val BIND_BY_OTHER = 600011
