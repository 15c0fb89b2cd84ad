/*
 * Shows the HID-over-BR configuration screen using the base HidBrActivity layout, and swaps its
 * inspector for a SimpleAirlockInspectorView bound to the current device. enterPair tries to open
 * the airlock in place when the manager reports it closed, and otherwise starts the pairing flow.
 * Status changes toggle the settings section and refresh the replacement inspector. That inspector
 * is created in initView, and mInspectorView stays null until then, so earlier updates are
 * skipped.
 */
package cn.valsaro.device.scooter.beacon.hidbr

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.view.View
import android.widget.LinearLayout

import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope

import cn.valsaro.commonlibs.util.showToast
import cn.valsaro.device.motor.beacon.hidbr.BOND_BT_SUCCESS
import cn.valsaro.device.motor.beacon.hidbr.HID_BR_STATE_CLOSE
import cn.valsaro.device.motor.beacon.hidbr.HidBrActivity
import cn.valsaro.device.motor.beacon.hidbr.createSuccessDialog
import cn.valsaro.device.scooter.beacon.SimpleAirlockInspectorView
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.tools.util.DisplayUtils

import com.apkfuns.logutils.LogUtils
import com.bytedance.applog.tracker.Tracker

import kotlinx.coroutines.launch

class HidBrConfigActivity : HidBrActivity() {

    companion object {
        fun open(context: Context) {
            context.startActivity(Intent(context, HidBrConfigActivity::class.java))
        }
    }

    private var mInspectorView: SimpleAirlockInspectorView? = null

    override fun initView() {
        super.initView()
        // Without an initialized binding none of the views below exist, so the screen closes right
        // away.
        if (!isBindingInitialized()) {
            finish()
            return
        }
        mBinding.detailTitle.run {
            (layoutParams as LinearLayout.LayoutParams).apply {
                bottomMargin = DisplayUtils.dp2px(10)
                // Reassigning the params makes the title apply the new 10dp bottom margin.
                layoutParams = this
            }
            typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        }
        mBinding.detailSubtitle.visibility = View.GONE
        mBinding.inspectorView.visibility = View.GONE
        replaceInspectorView()
    }

    override fun enterPair() {
        val mgr = mManager
        // Only the closed state gets the in-place open attempt. Any other state, or a missing
        // manager, leads to the pairing screen.
        if (mgr != null && mgr.currentAirlockState == HID_BR_STATE_CLOSE) {
            lifecycleScope.launch {
                LogUtils.d("hid br enter pair thread ${Thread.currentThread().name}")
                showLoadingDialog()
                val result = mManager?.open(mContext, 5000)
                LogUtils.i("hid br open result $result")
                // Any result other than BOND_BT_SUCCESS, including null, shows the generic error
                // toast. The loading dialog is dismissed after either branch.
                if (result == BOND_BT_SUCCESS) {
                    createSuccessDialog(this@HidBrConfigActivity, mManager!!) { dialog, which ->
                        Tracker.onClick(dialog, which)
                    }?.show()
                } else {
                    this@HidBrConfigActivity.showToast(
                        getString(cn.valsaro.device.R.string.airlock_open_error_common)
                    )
                }
                dismissLoadingDialog()
            }
        } else {
            startActivity(Intent(this, HidBrPairConfigActivity::class.java))
        }
    }

    override fun onStatusChanged(enabled: Boolean) {
        super.onStatusChanged(enabled)
        // These two cards are hidden again after every call to super, whatever state it left them
        // in.
        mBinding.cardOppoPlus.visibility = View.GONE
        mBinding.cardVivoPlus.visibility = View.GONE
        mBinding.llSettings.isVisible = enabled
        mInspectorView?.update(enabled)
    }

    private fun replaceInspectorView() {
        mBinding.run {
            // The old inspector's index and layout params are saved so the replacement takes the
            // same slot in llSettings.
            val inspectorViewIndex = llSettings.indexOfChild(inspectorView)
            val lp = inspectorView.layoutParams
            llSettings.removeView(inspectorView)
            // The view is inflated without a parent, so it has no layout params of its own until
            // the saved ones are applied.
            mInspectorView = layoutInflater.inflate(
                cn.valsaro.device.R.layout.layout_simple_inspector_view,
                null
            ) as SimpleAirlockInspectorView
            mInspectorView?.apply {
                layoutParams = lp
                // If the device is not a DynamicDevice, this leaves dynamicDevice null, and the
                // view's check returns null.
                dynamicDevice = device as? DynamicDevice
            }
            llSettings.addView(mInspectorView, inspectorViewIndex)
        }
    }
}
