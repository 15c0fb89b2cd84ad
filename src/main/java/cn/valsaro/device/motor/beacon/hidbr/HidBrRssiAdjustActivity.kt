/*
 * Runs an RSSI adjustment on the current device's HID manager and reports the outcome. If there is
 * no connected device or it has no HID manager, the screen closes right away. Otherwise a tap
 * shows a loading dialog and awaits the adjustment with argument 15. A positive result counts as
 * success. A dialog then blocks the screen until its only button closes it.
 */
package cn.valsaro.device.motor.beacon.hidbr

import android.app.Dialog
import androidx.lifecycle.lifecycleScope
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonlibs.dialog.CommonDialog
import cn.valsaro.commonres.databinding.CommonTitleLayoutBinding
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.R
import cn.valsaro.device.base.BtConnectCheck
import cn.valsaro.device.databinding.ActivityHidBrRssiAdjustBinding
import kotlinx.coroutines.launch

open class HidBrRssiAdjustActivity  : BaseActivity<ActivityHidBrRssiAdjustBinding>(), BtConnectCheck {
    override fun getTitleViewId(): Int = R.layout.common_title_layout
    override fun getContentViewId(): Int = R.layout.activity_hid_br_rssi_adjust

    /**
     * Makes the connection check alert the user when Bluetooth drops while this screen is open.
     */
    override var isAlertBtDisconnect: Boolean = true
    var mManager: HidBrManager? = null
    override fun initView() {

        val currentDeviceBean = DeviceManager.getCurrentDeviceBean()
        mManager = currentDeviceBean?.getConnectedDevice()?.let { it.getHidBtManager() }
         // Quit before any listener is attached, so the click handler only runs with a manager
         // present.
         if (mManager==null) {
            finish()
            return
        }

        CommonTitleLayoutBinding.bind(mTitleView!!).apply {
            imgBack.setOnClickListener { finish() }
        }
        val binding = ActivityHidBrRssiAdjustBinding.bind(mContentView)
        binding.tvStartAdjust.setOnClickListener {
            lifecycleScope.launch {
                showLoadingDialog(getString(R.string.rssi_adjusting))
                // The -1 fallback forces the failure path if the manager is gone by tap time.
                val result=mManager?.adjustRssi(15)?:-1
                // Zero counts as failure; only values such as 1 or higher count as success.
                val isSuccess=result>0
                dismissLoadingDialog()
                val t = if (isSuccess) getString(R.string.source_svga_success)
                else getString(R.string.source_svga_failed)
                // The dialog cannot be cancelled and has no close icon, so the back button is the
                // only way out, and it closes the screen.
                val dialog = CommonDialog.Builder(this@HidBrRssiAdjustActivity, t)
                    .setTitle(if(isSuccess) getString(R.string.rssi_adjust_success)
                    else getString(R.string.rssi_adjust_failure))
                    .setButtonText(getString(R.string.back))
                    .setClickListener { dialog, which ->
                        finish()
                    }
                    .setCancelable(false)
                    .setShowClose(false)
                    .build()
                dialog.show()
            }
        }
        // Stored after the listeners are wired, from the same binding on the content view.
        mBinding = binding
    }

    override fun createDisconnectDialog(): Dialog? {
        // Chooses the interface's default dialog instead of the base activity's version.
        return super<BtConnectCheck>.createDisconnectDialog()
    }
}
