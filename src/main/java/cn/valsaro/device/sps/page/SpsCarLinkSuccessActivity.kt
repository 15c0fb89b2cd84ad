/*
 * Full-screen result page with a green gradient background, a back button and a tappable info
 * icon. It also shows a rich-text tip built from string resources, plus Wi-Fi and USB instruction
 * lists. Every click handler first reports the view to the app-log Tracker, then acts.
 */
package cn.valsaro.device.sps.page

import android.graphics.Color

import androidx.constraintlayout.widget.ConstraintLayout

import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.device.R
import cn.valsaro.device.databinding.ActivitySpsCarlinkSuccessBinding
import cn.valsaro.device.util.generateGradientDrawable
import cn.valsaro.tools.span.NBTag
import cn.valsaro.tools.span.setNbText
import cn.valsaro.tools.util.DisplayUtils

import com.bytedance.applog.tracker.Tracker

class SpsCarLinkSuccessActivity : BaseActivity<ActivitySpsCarlinkSuccessBinding>() {
    override fun initView() {
        mContentView.background =
            generateGradientDrawable(this, Color.parseColor("#35D079"))
        // Binds to the content view that is already set, so the views are wired in place rather
        // than inflated again.
        ActivitySpsCarlinkSuccessBinding.bind(mContentView).apply {
            // The cast requires imgBack's parent to be a ConstraintLayout; any other parent throws
            // ClassCastException.
            val layoutParams =
                imgBack.layoutParams as ConstraintLayout.LayoutParams
            // Pushes the back button below the status bar. Reassigning layoutParams afterwards
            // makes the new margin take effect.
            layoutParams.topMargin = DisplayUtils.getStatusBarHeight(this@SpsCarLinkSuccessActivity)
            imgBack.layoutParams = layoutParams
            imgBack.setOnClickListener {
                Tracker.onClick(it)
                finish()
            }
            ivInfo.setOnClickListener {
                Tracker.onClick(it)
                ToastUtils.showToast(this@SpsCarLinkSuccessActivity,"开发中", false)
            }
            // Markup string: tips2 and tips3 are each wrapped in br tags, and the
            // anti-disconnection label is wrapped in an nb tag.
            val str =
                "${getString(R.string.carlink_tips1)}<br>${getString(R.string.carlink_tips2)}</br><br>${getString(R.string.carlink_tips3)}</br><nb>${getString(R.string.anti_disconnection_settings)}</nb>"
            // The single NBTag passed here carries an onClick that shows the same toast as ivInfo.
            tvTip.setNbText(str, tags = listOf(NBTag().apply {
                onClick = {
                    ToastUtils.showToast(this@SpsCarLinkSuccessActivity,"开发中", false)
                }
            }))
            // These widgets take lists of string resource ids: two for Wi-Fi and three for USB.
            wifiTips.setText(resIdList = listOf(R.string.carlink_wifi_connect_tip1, R.string.carlink_wifi_connect_tip2))
            usbTips.setText(
                resIdList = listOf(
                    R.string.usb_connect_tip1,
                    R.string.usb_connect_tip2,
                    R.string.usb_connect_tip3
                )
            )
        }
    }

    override fun getContentViewId() = R.layout.activity_sps_carlink_success

    override fun getTitleViewId() = 0
}
