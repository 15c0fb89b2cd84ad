/*
 * Holds the navigation route path for the RSSI setting screen.
 */
@file:JvmName("HidBrRssiSettingActivityKt")

package cn.valsaro.device.motor.beacon.hidbr

const val ROUTE_HID_BR_RSSI_SETTING = "/device/hid_br_rssi_setting"
