/*
 * Route path for the RSSI adjust screen, shared across files.
 */
package cn.valsaro.device.motor.beacon.hidbr

const val ROUTE_HID_BR_ADJUST = "/device/hid_br_rssi_adjust"
