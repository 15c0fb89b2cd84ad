/*
 * Defines the string PowerView uses as both its tag and content description.
 */
@file:JvmName("PowerViewKt")

package cn.valsaro.device.widget

const val TAG_POWER_VIEW = "power_view"
