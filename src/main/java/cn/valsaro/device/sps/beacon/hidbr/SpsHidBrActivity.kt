/*
 * Specializes the HID BR airlock screen for SPS devices. After the base initView builds the
 * binding, the layout is restyled, both help cards open the same web page, and the generic
 * inspector view is swapped for an SpsAirlockInspectorView bound to the device. enterPair opens
 * the airlock in place when the manager reports it closed, with a loading dialog around the call;
 * otherwise it starts the pair activity. Status changes toggle the settings block and refresh the
 * swapped-in inspector.
 */
package cn.valsaro.device.sps.beacon.hidbr

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import cn.valsaro.commonlibs.nbnet.NbH5UrlHelper
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.device.DeviceApplication
import cn.valsaro.device.R
import cn.valsaro.device.motor.beacon.hidbr.BOND_BT_SUCCESS
import cn.valsaro.device.motor.beacon.hidbr.HID_BR_STATE_CLOSE
import cn.valsaro.device.motor.beacon.hidbr.HidBrActivity
import cn.valsaro.device.motor.beacon.hidbr.createSuccessDialog
import cn.valsaro.device.sps.SpsDevice
import cn.valsaro.device.sps.beacon.widget.SpsAirlockInspectorView
import cn.valsaro.tools.util.DisplayUtils
import com.apkfuns.logutils.LogUtils
import kotlinx.coroutines.launch

open class SpsHidBrActivity : HidBrActivity() {
    /**
     * Set only by replaceInspectorView, so onStatusChanged checks that it is initialized before
     * using it.
     */
    private lateinit var mInspectorView: SpsAirlockInspectorView

    companion object{
        fun open(context: Context) {
            context.startActivity(Intent(context, SpsHidBrActivity::class.java))
        }
    }

    override fun initView() {
        super.initView()
        // The base initView may leave the binding uninitialized; the screen then closes before
        // touching any view.
        if (!isBindingInitialized()) {
            finish()
            return
        }
        mBinding.apply {
            detailTitle.apply {
                //设置margins
                val layoutParams = this.layoutParams as LinearLayout.LayoutParams
                layoutParams.bottomMargin = DisplayUtils.dp2px(10)
                this.layoutParams = layoutParams
                typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            }
            detailSubtitle.visibility = View.GONE
            inspectorView.visibility = View.GONE
            detailTitle.setText(R.string.ble_unlock_main_desc_sps)

            //帮助1
            cardHelper.setOnClickListener {
                toHelp()
            }
            //帮助2
            cardHelper1.setOnClickListener {
                toHelp()
            }
            //信号范围
            rssiSetting.setOnClickListener {
                DeviceApplication.navigate("/device/sps_hid_br_rssi_setting")
            }

        }
        replaceInspectorView()
    }

    fun toHelp(){
        NbH5UrlHelper.toWeb("airlock_3_help_sps")
    }

    override fun enterPair() {
        // Only a closed airlock is opened in place; every other state goes to
        // SpsHidBrPairActivity.
        if (mManager?.currentAirlockState == HID_BR_STATE_CLOSE) {
            lifecycleScope.launch {
                LogUtils.d("hid br enter pair thread ${Thread.currentThread().name}")
                //展示ui
                showLoadingDialog()
                // Passes 5000L to mManager.open and suspends for its result; a null manager yields
                // null, which is treated as a failure.
                val result = mManager?.open(mContext, 5000L)
                LogUtils.i("hid br open result $result")
                if(result != BOND_BT_SUCCESS) {
                    ToastUtils.showToast(this@SpsHidBrActivity, getString(R.string.airlock_open_error_common))
                }else {
                    //显示弹窗
                    createSuccessDialog(this@SpsHidBrActivity, mManager!!) { _, _ ->
                        // no action on click
                    }?.show()
                }
                // Reached after both the success and the failure branch, so the loading dialog
                // shown above is dismissed either way.
                dismissLoadingDialog()
            }
        } else {
            startActivity(Intent(this, SpsHidBrPairActivity::class.java))
        }
    }

    override fun onStatusChanged(enabled: Boolean) {
        super.onStatusChanged(enabled)
        // Hides the OEM-specific cards after the base handler runs, and shows the settings block
        // only while the airlock is enabled.
        mBinding.cardOppoPlus.visibility = View.GONE
        mBinding.cardVivoPlus.visibility = View.GONE
        mBinding.llSettings.visibility = if(enabled) View.VISIBLE else View.GONE

        if(::mInspectorView.isInitialized) {
            mInspectorView.update(enabled)
        }

    }


    private fun replaceInspectorView() {
        // The placeholder's index and layout params are kept so that the replacement takes the
        // same position and sizing in llSettings.
        val index = mBinding.llSettings.indexOfChild(mBinding.inspectorView)
        //记录布局参数
        val oldParams = mBinding.inspectorView.layoutParams
        //移除
        mBinding.llSettings.removeView(mBinding.inspectorView)
        //替换
        mInspectorView = layoutInflater.inflate(R.layout.layout_sps_inspector_view, null) as SpsAirlockInspectorView
        oldParams.let {
            mInspectorView.layoutParams = it
        }
        // Null if the base device is not an SpsDevice.
        mInspectorView.device = device as? SpsDevice
        mBinding.llSettings.addView(mInspectorView, index)
    }
}
