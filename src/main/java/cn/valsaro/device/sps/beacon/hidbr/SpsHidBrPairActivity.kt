/*
 * Pair screen variant that, once binding succeeds, opens SpsHidBrActivity with CLEAR_TOP and
 * SINGLE_TOP so an existing instance on the stack is reused. Its help text opens this device's own
 * web page key.
 */
package cn.valsaro.device.sps.beacon.hidbr

import android.content.Intent
import cn.valsaro.commonlibs.nbnet.NbH5UrlHelper
import cn.valsaro.device.databinding.ActivityHidBrPairBinding
import cn.valsaro.device.motor.beacon.hidbr.HidBrPairActivity

class SpsHidBrPairActivity : HidBrPairActivity() {

    override fun onBindSuccess() {
        val it = Intent(this, SpsHidBrActivity::class.java)
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(it)
    }

    override fun initView() {
        super.initView()
        // Avoids touching the binding when base setup has already ended the activity.
        if (isFinishing || isDestroyed) return
        with(mBinding as ActivityHidBrPairBinding) {
            tvHelp.setOnClickListener {
                NbH5UrlHelper.toWeb("airlock_3_failed_href_sps")
            }
        }
    }
}
