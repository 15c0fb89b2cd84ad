/*
 * Secondary scooter detail screen that adds a dashboard button on top of the shared sub-detail
 * activity. The button opens the dashboard only when the Bluetooth check passes. open() starts
 * this class through the shared launcher.
 */
package cn.valsaro.device.scooter

import android.content.Context
import android.view.View
import cn.valsaro.device.R
import cn.valsaro.device.detail.SubDetailActivity
import com.bytedance.applog.tracker.Tracker

/**
 * 设备详情页 （二级页面
 */
class ScooterSubDetailActivity : SubDetailActivity() {

    override fun initView() {
        super.initView()
        mBinding.btnDashboard.funcTitle = getString(R.string.super_dashboard)
        mBinding.btnDashboard.setOnClickListener { view ->
            Tracker.onClick(view)
            // A false result from checkBtConnect stops the click before the dashboard opens.
            if (!checkBtConnect()) {
                return@setOnClickListener
            }
            openDashboard()
        }
    }

    companion object {
        /**
         * 打开设备详情页（二级详情
         */
        fun open(context: Context, imgDevice: View, deviceTag: String) {
            SubDetailActivity.open(
                context,
                imgDevice,
                deviceTag,
                ScooterSubDetailActivity::class.java
            )
        }
    }
}
