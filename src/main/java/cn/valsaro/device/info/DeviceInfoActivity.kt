/*
 * Shows a device information screen with two labelled info rows and a list of firmware entries,
 * all filled with fixed values. open() is its only entry point and starts it from another
 * activity. initView binds the views from the inflated content view, makes the back image finish
 * the activity, and then fills the rows and the firmware list. The two inset hooks both anchor the
 * coordinator layout to the status bar.
 */
package cn.valsaro.device.info

import android.app.Activity
import android.content.Intent

import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.device.R
import cn.valsaro.device.databinding.ActivityDeviceInfoBinding
import cn.valsaro.device.databinding.TestDeviceInfoBinding
import cn.valsaro.device.widget.info.FwInfoView

import com.gyf.immersionbar.ImmersionBar

class DeviceInfoActivity : BaseActivity<ActivityDeviceInfoBinding>() {

    companion object {
        /**
         * Starts the screen with a plain explicit intent and no extras, so the screen needs no
         * arguments from its caller.
         */
        fun open(activity: Activity) {
            activity.startActivity(Intent(activity, DeviceInfoActivity::class.java))
        }
    }

    override fun getContentViewId() = R.layout.activity_device_info

    override fun getTitleViewId() = 0

    override fun immersionBarEnable() = true

    override fun appendImmersionBarParams(immersionBar: ImmersionBar) {
        // Pushes the coordinator layout down by the status bar height, so the top of the immersive
        // content is not drawn under the status bar.
        immersionBar?.titleBarMarginTop(R.id.coordinatorLayout)
    }

    override fun appendNbWindowInsetsParams() {
        nbWindowInsetsHelper?.setStatusBarView(mBinding.coordinatorLayout)
    }

    override fun initView() {
        // Creates the binding from the already inflated content view, so this must run before any
        // other use of mBinding in this method.
        mBinding = ActivityDeviceInfoBinding.bind(mContentView)

        mBinding.imgBack.setOnClickListener {
            finish()
        }

        deviceInfoView(mBinding.testInfoUi)
    }

    private fun deviceInfoView(deviceInfo: TestDeviceInfoBinding){
        // Only the first row sets enableCopy, so the serial number row keeps whatever default the
        // view gives it.
        with(deviceInfo.info1){
            iconRes = R.drawable.ic_attention
            title = "车架号"
            value = "1234556"
            enableCopy = true
        }

        with(deviceInfo.info2){
            iconRes = R.drawable.ic_attention
            title = "设备序列号"
            value = "1234556"
        }

        deviceInfo.fwInfoView.setData(
            mutableListOf(
                FwInfoView.FwInfoItem("主控固件", "v.1.2.3", true),
                FwInfoView.FwInfoItem("蓝牙固件", "v2.3.2", false),
                FwInfoView.FwInfoItem("电池固件", "v2.3.2", true),
            )
        )
    }

}
