/*
 * Adjust screen that keeps the base layout but, after base setup, replaces the message text with
 * this device's own tip string.
 */
package cn.valsaro.device.sps.beacon.hidbr

import cn.valsaro.commonres.R
import cn.valsaro.device.databinding.ActivityHidBrRssiAdjustBinding
import cn.valsaro.device.motor.beacon.hidbr.HidBrRssiAdjustActivity

class SpsHidBrRssiAdjustActivity : HidBrRssiAdjustActivity() {
    override fun initView() {
        super.initView()
        with(mBinding as ActivityHidBrRssiAdjustBinding) {
            tvMessage.text = getString(R.string.sps_tips_adjust_rssi)
        }
    }
}
