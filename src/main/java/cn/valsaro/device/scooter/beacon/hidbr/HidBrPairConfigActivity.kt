/*
 * After a successful bind, returns to the configuration screen. CLEAR_TOP together with SINGLE_TOP
 * reuses an existing instance already in the task and removes the activities stacked above it.
 */
package cn.valsaro.device.scooter.beacon.hidbr

import android.content.Intent

import cn.valsaro.device.motor.beacon.hidbr.HidBrPairActivity

class HidBrPairConfigActivity : HidBrPairActivity() {

    override fun onBindSuccess() {
        val intent = Intent(this, HidBrConfigActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }
        startActivity(intent)
    }
}
