/*
 * Holds the acceleration clamp limit, in m/s², for the dashboard acceleration bar.
 */
@file:JvmName("DashAccelerationViewControllerKt")

package cn.valsaro.device.dynamic.viewHolder

const val MAX_ACC = 3f
