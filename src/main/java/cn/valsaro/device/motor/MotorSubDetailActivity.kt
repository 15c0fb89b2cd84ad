/*
 * Adds a dashboard button to the shared sub-detail screen for motor devices; open() passes the
 * button's optional label through the launch extras and initView() reads it back.
 */
package cn.valsaro.device.motor

import android.content.Context
import android.os.Bundle
import android.view.View
import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.device.R
import cn.valsaro.device.detail.SubDetailActivity
import com.bytedance.applog.tracker.Tracker

class MotorSubDetailActivity : SubDetailActivity() {

    override fun initView() {
        super.initView()
        // When open() was given a null label, the extra is stored as null, so the button falls
        // back to the default dashboard string.
        val text = intent.getStringExtra(EXTRA_DASH_ENTRANCE_TEXT) ?: getString(R.string.super_dashboard)
        mBinding.btnDashboard.funcTitle = text
        mBinding.btnDashboard.setOnClickListener {
            Tracker.onClick(it)
            // When checkBtConnect() fails, the click ends here without opening the dashboard or
            // sending the analytics event.
            if (!checkBtConnect()) {
                return@setOnClickListener
            }
            openDashboard()
            // finish() only schedules this screen to close, so the tracking call below still runs.
            finish()
            val deviceBean = deviceBean
            AnalyticsClient.track(
                "superinstr_click",
                mapOf("vehicle_sn" to (deviceBean?.wnumber ?: ""), "vehicle_type" to deviceBean?.vehicleType.toString())
            )
        }
    }

    companion object {
        const val EXTRA_DASH_ENTRANCE_TEXT = "dashboardEntranceText"
        fun open(context: Context,
                 imgDevice: View,
                 deviceTag: String,
                 dashboardEntranceText: String? = null
        ) {
            SubDetailActivity.open(
                context,
                imgDevice,
                deviceTag,
                MotorSubDetailActivity::class.java,
                null,
                Bundle().apply { putString(EXTRA_DASH_ENTRANCE_TEXT, dashboardEntranceText) }
            )
        }
    }
}
