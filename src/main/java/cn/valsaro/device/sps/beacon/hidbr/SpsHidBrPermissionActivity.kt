/*
 * Permission screen variant that goes on to SpsHidBrPairActivity and hides the location card after
 * base setup.
 */
package cn.valsaro.device.sps.beacon.hidbr

import android.content.Intent
import android.view.View
import cn.valsaro.device.databinding.ActivityBleUnlockPermissionBinding
import cn.valsaro.device.motor.beacon.hidbr.HidBrPermissionActivity

class SpsHidBrPermissionActivity : HidBrPermissionActivity() {
    override fun toPairActivity() {
        startActivity(Intent(this, SpsHidBrPairActivity::class.java))
    }

    override fun initView() {
        super.initView()
        // Returns early when base setup has already finished the screen, before the binding is
        // used.
        if (isExecuteFinished) return
        with(mBinding as ActivityBleUnlockPermissionBinding) {
            cardLocation.visibility = View.GONE
        }
    }
}
