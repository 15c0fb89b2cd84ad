/*
 * Permission screen variant that opens HidBrPairConfigActivity for pairing and hides the location
 * card once the base view setup has run.
 */
package cn.valsaro.device.scooter.beacon.hidbr

import android.content.Intent
import android.view.View
import cn.valsaro.device.databinding.ActivityBleUnlockPermissionBinding
import cn.valsaro.device.motor.beacon.hidbr.HidBrPermissionActivity

class HidBrPermissionConfigActivity : HidBrPermissionActivity() {
    override fun toPairActivity() {
        startActivity(Intent(this, HidBrPairConfigActivity::class.java))
    }

    override fun initView() {
        super.initView()
        // Stops here when isExecuteFinished is set, so the location card is left unchanged.
        if (isExecuteFinished) {
            return
        }
        (mBinding as ActivityBleUnlockPermissionBinding).cardLocation.visibility = View.GONE
    }
}
