/*
 * RSSI setting screen variant whose adjust action navigates through the app router using
 * ROUTE_SPS_HID_BR_ADJUST.
 */
package cn.valsaro.device.sps.beacon.hidbr

import cn.valsaro.device.DeviceApplication
import cn.valsaro.device.motor.beacon.hidbr.HidBrRssiSettingActivity

class SpsHidBrRssiSettingActivity : HidBrRssiSettingActivity() {
    override fun gotoAdjustPage() {
        DeviceApplication.navigate(ROUTE_SPS_HID_BR_ADJUST)
    }
}
