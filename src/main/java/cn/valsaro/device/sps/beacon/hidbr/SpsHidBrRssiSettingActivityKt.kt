/*
 * Route path string that identifies the RSSI setting screen.
 */
package cn.valsaro.device.sps.beacon.hidbr

const val ROUTE_SPS_HID_BR_RSSI_SETTING = "/device/sps_hid_br_rssi_setting"
