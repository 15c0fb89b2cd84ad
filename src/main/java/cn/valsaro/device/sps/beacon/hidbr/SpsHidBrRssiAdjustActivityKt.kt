/*
 * Route string passed to DeviceApplication.navigate to open the adjust screen.
 */
package cn.valsaro.device.sps.beacon.hidbr

const val ROUTE_SPS_HID_BR_ADJUST = "/device/sps_hid_br_rssi_adjust"
