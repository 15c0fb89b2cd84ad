@file:JvmName("NBPathPlanningErrCodeKt")

package cn.valsaro.library.navi

/**
 * 算路失败
 */
val ERROR_DISTANCE = 90001

/**
 * 距离太近
 */
val ERROR_DISTANCE_TOO_SHORT = 90002
