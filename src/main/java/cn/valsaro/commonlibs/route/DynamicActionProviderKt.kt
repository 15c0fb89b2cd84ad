/*
 * A name constant for DynamicActionProvider lookups, compiled into the Java class
 * DynamicActionProviderKt.
 */
@file:JvmName("DynamicActionProviderKt")

package cn.valsaro.commonlibs.route

const val DYNAMIC_ACTION_MOTOR_OPEN_TRUNK = "MOTOR_OPEN_TRUNK"
