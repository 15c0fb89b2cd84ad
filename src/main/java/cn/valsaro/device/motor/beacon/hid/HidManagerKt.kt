/*
 * Negative failure codes that HidManager passes to bondResultListener.bondDone.
 */
@file:JvmName("HidManagerKt")

package cn.valsaro.device.motor.beacon.hid

const val BOND_ERROR = -1
const val BOND_ERROR_UNPAIR_MANUAL = -2
const val BOND_ERROR_TIMEOUT = -3
